/*
 * Reports the StrongAuth SDK result of a trusted phone number update to an
 * UpdatePhoneNumberCallback, after logging it through AuthManagerImpl. Unlike the plain success
 * and failure handlers, it splits failures into two outcomes.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Notification du résultat de updateTrustedPhoneNumber par la SDK StrongAuth
 *
 * @property[authManager] [AuthManagerImpl] Implémentation d'[AuthManager]
 * @property[callback] [UpdatePhoneNumberCallback] Callback de résultat
 */
internal class UpdateTrustedPhoneNumberHandler(private val authManager: AuthManagerImpl, private val callback: UpdatePhoneNumberCallback) :
    (SAResult<*>) -> Unit {

    override fun invoke(result: SAResult<*>) {
        authManager.debug("updateTrustedPhoneNumber::result", result.toString())
        when (result) {
            is SAResult.Success<*> -> callback.onSuccess()
            is SAResult.Failed<*>  -> {
                // A NeedStrongAuth failure goes only to onNeedCodePin and does not reach
                // onFailure. Every other SAError is mapped with toAMError and reported as a
                // failure.
                if(result.error is SAError.NeedStrongAuth) {
                    callback.onNeedCodePin()
                } else {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }
}
