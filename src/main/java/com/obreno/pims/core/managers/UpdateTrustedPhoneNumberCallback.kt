/*
 * Maps the library's phone-number update outcome onto the app's authentication callback, so
 * callers see only success with Unit or a failure carrying an AMError.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class UpdateTrustedPhoneNumberCallback(private val callback: AuthentManagerCallback<Unit>) :
    UpdatePhoneNumberCallback {
    /**
     * The library error is forwarded without translation.
     */
    override fun onFailure(amError: AMError) {
        callback.onFailure(amError)
    }

    // A PIN request is reported as a failure requiring strong authentication
    override fun onNeedCodePin() {
        callback.onFailure(AMError.NeedStrongAuth)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
