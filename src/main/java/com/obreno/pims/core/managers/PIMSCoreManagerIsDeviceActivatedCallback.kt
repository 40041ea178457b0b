/*
 * Relays the authentication library's device-activation check to a core
 * AuthentManagerCallback<Boolean>, passing failures and results straight through.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerIsDeviceActivatedCallback (private val callback: AuthentManagerCallback<Boolean>) : AMDeviceStatusCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * False is a successful answer here, not a failure; only onFailure carries errors.
     */
    override fun onSuccess(isDeviceActivated: Boolean) {
        callback.onSuccess(isDeviceActivated)
    }
}
