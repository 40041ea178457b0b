/*
 * Fetches the trusted phone number from the authentication manager as a suspending call. The
 * coroutine waits until onFailure or onSuccess resumes it, with the command marked as failure or
 * success.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * TrustedPhoneNumberProvider is a provider that needs to :
 * - Get the trusted phone number
 */
internal class TrustedPhoneNumberProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getTrustedPhoneNumber(object : TrustedPhoneNumberCallback {
                override fun onFailure(error: AMError) {
                    warning("get::getTrustedPhoneNumber", "error: $error")
                    // The AMError object itself goes to asFailure, and the coroutine resumes with
                    // whatever asFailure returns.
                    command.asFailure(error).let { continuation.resume(it) }
                }

                override fun onSuccess(phoneNumber: String?) {
                    // A null phone number still counts as success, and the result holds
                    // "phoneNumber" mapped to null.
                    debug("get::getTrustedPhoneNumber", "phoneNumber: $phoneNumber")
                    val result = HashMap<String, String?>()
                    result["phoneNumber"] = phoneNumber
                    command.asSuccess(result)
                    // Here the original command instance is resumed after asSuccess, unlike
                    // onFailure, which resumes with asFailure's return value.
                    continuation.resume(command)
                }
            })
        }
    }
}
