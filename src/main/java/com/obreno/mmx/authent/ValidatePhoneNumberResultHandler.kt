/*
 * Turns a strong-authentication result into AMCallback calls for phone number validation, after
 * logging each result.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Implements the function type directly, so an instance can be passed wherever a (SAResult<*>) ->
 * Unit listener is expected.
 */
internal class ValidatePhoneNumberResultHandler(
    private val manager: AuthManagerImpl,
    private val callback: AMCallback,
) : (SAResult<*>) -> Unit {

    override fun invoke(result: SAResult<*>) {
        manager.debug(
            methodName = "validatePhoneNumber::result",
            message = result.toString()
        )

        // Only Success and Failed reach the callback. Any other result variant is logged but
        // leaves the callback uncalled.
        when (result) {
            is SAResult.Success<*> -> callback.onSuccess()

            is SAResult.Failed<*> -> callback.onFailure(result.error.toAMError())

            else -> {
                // no action
            }
        }
    }

}
