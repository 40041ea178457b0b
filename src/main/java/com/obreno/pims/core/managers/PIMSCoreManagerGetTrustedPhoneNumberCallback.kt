/*
 * Relays the authentication library's trusted-phone-number result to a core
 * AuthentManagerCallback<String>.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerGetTrustedPhoneNumberCallback(private val callback: AuthentManagerCallback<String>) : TrustedPhoneNumberCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * A null number is forwarded as null. It is not converted into a failure or a default value.
     */
    override fun onSuccess(phoneNumber: String?) {
        callback.onSuccess(phoneNumber)
    }
}
