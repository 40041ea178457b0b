/*
 * Answers a get command with a one-time password from the injected IAuthentManager, fetched either
 * with a PIN or without one. get reads and checks the action parameter and then dispatches.
 * getWithPin checks the pinCode parameter before calling the manager, while getWithoutPin calls it
 * directly. Each manager call is callback-based and is wrapped in a suspending coroutine. It
 * resumes with the command either as a failure carrying the AMError or as a success whose result
 * map holds the code under "otp".
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.model.authentication.OTPAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OTPProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        // Only the parameter keys are logged, so the PIN value does not appear in this log line.
        verbose("get", "command parameter keys: ${command.parameters?.keys}")

        val action: OTPAction
        // The checks run in order and the first failure wins. Null or empty parameters, or a
        // missing "action" key, give MissingParams. A non-String value gives InvalidParams, and a
        // blank string gives MissingParams. A string equal to no OTPAction value, ignoring case,
        // gives InvalidParams.
        try {
            command.parameters?.let { value ->
                if (value.isEmpty()) {
                    throw PIMSError.MissingParams("action")
                }
            } ?: throw PIMSError.MissingParams("action")
            command.parameters?.containsKey("action")?.let { flag ->
                if (!flag) {
                    throw PIMSError.MissingParams("action")
                }
            } ?: throw PIMSError.MissingParams("action")
            val value = command.parameters?.get("action") as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            action =
                OTPAction.values().firstOrNull { it.value.equals(value, true) }
                    ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            // A bad action returns here without touching the manager.
            return command.asFailure(error)
        }

        return when (action) {
            OTPAction.WithPin -> getWithPin(command = command)
            OTPAction.WithoutPin -> getWithoutPin(command = command)
            else -> command.asFailure(PIMSError.InvalidParams("action"))
        }
    }

    internal suspend fun getWithPin(command: Command): Command {
        val pinCode: String
        // The PIN is required on this path, so every check failure, from a missing key to a blank
        // or non-String value, is returned as the command's failure before any manager call.
        try {
            command.parameters?.let { value ->
                if (value.isEmpty()) {
                    throw PIMSError.MissingParams("pinCode")
                }
            } ?: throw PIMSError.MissingParams("pinCode")
            command.parameters?.containsKey("pinCode")?.let { flag ->
                if (!flag) {
                    throw PIMSError.MissingParams("pinCode")
                }
            } ?: throw PIMSError.MissingParams("pinCode")
            val value = command.parameters?.get("pinCode") as? String ?: throw PIMSError.InvalidParams("pinCode")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("pinCode")
            }
            pinCode = value
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        // Suspends until the manager calls back. The manager must call exactly one of onFailure
        // and onSuccess, and only once, because resuming the continuation a second time throws
        // IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getOTPCodeWithPin(
                pinCode,
                object : GetOTPCallback {
                    override fun onFailure(error: AMError) {
                        warning("get::getWithPin", "error: $error")

                        continuation.resume(
                            command.asFailure(error)
                        )
                    }

                    override fun onSuccess(otp: String) {
                        // Only the fact of receipt is logged; the code itself goes only into the
                        // result map.
                        debug("get::getWithPin", "otp received")

                        continuation.resume(
                            command.asSuccess(
                                hashMapOf("otp" to otp)
                            )
                        )
                    }
                })
        }
    }

    /**
     * Skips all PIN handling and asks the manager for a code directly, then resumes the same way
     * as getWithPin.
     */
    internal suspend fun getWithoutPin(command: Command): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getOTPCode(object : GetOTPCallback {
                override fun onFailure(error: AMError) {
                    warning("get::getWithoutPin", "error: $error")

                    continuation.resume(
                        command.asFailure(error)
                    )
                }

                override fun onSuccess(otp: String) {
                    debug("get::getWithoutPin", "otp received")

                    continuation.resume(
                        command.asSuccess(
                            hashMapOf("otp" to otp)
                        )
                    )
                }
            })
        }
    }
}
