package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Notification du résultat de requestSMSCodeForPhoneEnrolment par la SDK StrongAuth
 *
 * @property[authManager] [AuthManagerImpl] Implémentation d'[AuthManager]
 * @property[callback] [AMCallback] Callback de résultat
 */
internal class RequestSmsCodeForPhoneEnrolmentHandler(private val authManager: AuthManagerImpl, private val callback: AMCallback) :
    (SAResult<*>) -> Unit {

    /**
     * Any payload carried by Success is dropped, since onSuccess takes no arguments.
     */
    override fun invoke(result: SAResult<*>) {
        // Logged against authManager, not this handler.
        authManager.debug("requestSMSCodeForPhoneEnrolment::result", result.toString())
        // A result that is neither Success nor Failed triggers no callback.
        when (result) {
            is SAResult.Success<*> -> callback.onSuccess()
            is SAResult.Failed<*> -> callback.onFailure(result.error.toAMError())
        }
    }
}
