/*
 * Handles a set command that either finalises strong-auth activation with a PIN or deletes the
 * strong-auth user account, through the injected IAuthentManager. set first reads and checks the
 * action parameter, then the pinCode parameter, and only then dispatches to enroll or remove. Each
 * of those wraps one callback-based manager call in a suspending coroutine and returns the command
 * once the callback fires. Parameter errors never reach the manager; they come back as the command
 * turned into a failure.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.pims.core.model.authentication.EnrollAction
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

class EnrollmentProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")

        // The checks run in a fixed order, and the first one to fail decides the error. A null or
        // empty parameter map, or a missing "action" key, gives MissingParams. A non-String value
        // gives InvalidParams, and a blank string gives MissingParams. A string that matches no
        // EnrollAction value, compared ignoring case, gives InvalidParams.
        val action: EnrollAction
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
                EnrollAction.values().firstOrNull { it.value.equals(value, true) }
                    ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            // Any PIMSError from the action checks ends the call here, before the PIN is looked
            // at.
            return command.asFailure(error)
        }
        // The PIN goes through the same checks as the action, but its errors are only returned
        // when the action is not Remove.
        var pinCode: String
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
            // Removal does not require a PIN code.
            if (action != EnrollAction.Remove) {
                return command.asFailure(error)
            }
            // remove never reads pinCode, so this assignment only makes the var definitely
            // assigned for the when below.
            pinCode = ""
        }

        return when (action) {
            EnrollAction.Remove -> remove(command = command)
            EnrollAction.Enroll -> enroll(command = command, pinCode = pinCode)
            else -> command.asFailure(PIMSError.InvalidParams("action"))
        }
    }

    /**
     * Suspends until the manager reports on finalising activation with the PIN. onFailure resumes
     * with the command turned into a failure carrying the AMError, and onSuccess resumes with the
     * command. The continuation may be resumed only once, so the manager must call exactly one
     * callback, a single time.
     */
    internal suspend fun enroll(command: Command, pinCode: String): Command {
        return suspendCancellableCoroutine { cancellableContinuation ->
            authenticationManager.strongAuthFinalizeActivation(
                pinCode,
                object : FinalizeActivationCallback {
                    override fun onFailure(error: AMError) {
                        warning("set::enrollment", "error: $error")

                        cancellableContinuation.resume(
                            command.asFailure(error)
                        )
                    }

                    override fun onSuccess() {
                        debug("set::enrollment", "")

                        command.asSuccess(emptyMap())
                        cancellableContinuation.resume(command)
                    }
                })
        }
    }

    /**
     * Follows the same suspend-and-resume pattern as enroll, but deleting the account takes no
     * PIN.
     */
    internal suspend fun remove(command: Command): Command {
        return suspendCancellableCoroutine { cancellableContinuation ->
            authenticationManager.strongAuthDeleteUserAccount(object : AMCallback {
                override fun onFailure(error: AMError) {
                    warning("set::remove", "error: $error")

                    cancellableContinuation.resume(
                        command.asFailure(error)
                    )
                }

                override fun onSuccess() {
                    debug("set::remove", "")

                    command.asSuccess(emptyMap())
                    cancellableContinuation.resume(command)
                }
            })
        }
    }
}
