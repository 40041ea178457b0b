/*
 * Adapts the callback-based authentication manager to the token-provider interface. Each request
 * forwards to the injected manager and turns its success or failure callback into one TokenResult,
 * which is passed to the caller's lambda. On failure it logs a warning and maps the manager's
 * error with toHUTError.
 */
package com.obreno.mmx.hutokenmanager.interactors

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import com.obreno.mmx.hutokenmanager.utils.extensions.warning

class AuthProvider(
    private val authent: IAuthentManager
) : IAuthProvider {

    override fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken")
        authent.getCVSToken(object : CVSTokenCallback {
            // The token is wrapped as received and is not logged; only failures are written to the
            // log.
            override fun onSuccess(token: String) = result(TokenResult.Success(token))

            override fun onFailure(error: AMError) {
                warning("getCVSToken::onFailure", "error: $error")
                result.invoke(TokenResult.Failed(error.toHUTError()))
            }
        })
    }

    override fun getOtp(result: (TokenResult) -> Unit) {
        // Unlike getCVSToken, the request itself is not logged here, so only the callback outcome
        // appears in the log.
        authent.getOTPCode(object : GetOTPCallback {
            override fun onSuccess(otp: String) {
                // The OTP itself is a secret and is not written to the log
                debug("otp::onSuccess", "otp received")
                result(TokenResult.Success(otp))
            }

            override fun onFailure(error: AMError) {
                warning("otp::onFailure", error.toString())
                result.invoke(TokenResult.Failed(error.toHUTError()))
            }
        })
    }
}
