/*
 * Bridges the library's PIN-change outcome to a core AuthentManagerCallback<Unit>, passing AMError
 * objects through unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerStrongauthChangePinCodeCallback(private val callback: AuthentManagerCallback<Unit>) : ChangePinCodeCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * Because the success carries no value, Unit is what the core callback receives.
     */
    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
