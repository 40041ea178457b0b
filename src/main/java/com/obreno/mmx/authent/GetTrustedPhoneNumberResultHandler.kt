/*
 * Serves as a (SAResult<String>) -> Unit result listener for the StrongAuth SDK. It logs each
 * result through the AuthManagerImpl debug extension, then passes the phone number string or the
 * converted error to a TrustedPhoneNumberCallback.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Notification du résultat de getTrustedPhoneNumber par la SDK StrongAuth
 *
 * @property[authManager] [AuthManagerImpl] Implémentation d'[AuthManager]
 * @property[callback] [TrustedPhoneNumberCallback] Callback de résultat
 */
internal class GetTrustedPhoneNumberResultHandler(private val authManager: AuthManagerImpl, private val callback: TrustedPhoneNumberCallback) :
    (SAResult<String>) -> Unit {

    override fun invoke(result: SAResult<String>) {
        authManager.debug("getTrustedPhoneNumber::result", result.toString())
        // A Success delivers its response to onSuccess, and a Failed delivers its error, mapped by
        // toAMError, to onFailure.
        when (result) {
            is SAResult.Success -> callback.onSuccess(result.response)
            is SAResult.Failed -> callback.onFailure(result.error.toAMError())
        }
    }
}
