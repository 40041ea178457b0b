/*
 * Bridges the SMS-code request for number certification from the library's AMCallback to a core
 * AuthentManagerCallback<Unit>.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerRequestSmsCodeForNumberCertificationCallback(private val callback: AuthentManagerCallback<Unit>) : AMCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * No data comes with success, so the Unit value completes the generic callback.
     */
    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
