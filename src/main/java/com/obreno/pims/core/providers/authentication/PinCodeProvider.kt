/*
 * Handles PIN code commands: set reads an "action" parameter, matches it to a PinCodeAction, and
 * passes the command to the update or reset path. Each path reads its string parameters from the
 * command's map. A missing or blank value becomes MissingParams and a non-string value becomes
 * InvalidParams, and either one returns a failed Command instead of propagating. Valid values go
 * to the authentication manager's callback-based call. suspendCancellableCoroutine turns that call
 * into a suspend result, and the callback resumes it with a success or failure Command.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.authentication.PinCodeAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * PIN Code provider.
 *
 * PinCode related operations (reset, update) ...
 */
class PinCodeProvider(private val authenticationManager: IAuthentManager) : BaseComponentProvider() {

    /**
     * Authentications -- set
     */
    override suspend fun set(command: Command): Command {
        verbose(this, "set", "parameters: ${command.parameters?.keys}")

        // Validation errors are thrown inside this try and caught just below, so each parameter
        // problem is returned as a failed Command. Example: {"action": 5} yields
        // InvalidParams("action"), while {"action": "  "} yields MissingParams("action").
        val action = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) throw PIMSError.MissingParams("action")
            // The action is matched case-insensitively against the enum values
            PinCodeAction.values().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }


        // This when expression has no else branch, so it compiles only while Update and Reset
        // cover every PinCodeAction; a new enum value needs its own branch here.
        return when (action) {
            PinCodeAction.Update -> updatePinCode(command)
            PinCodeAction.Reset -> resetPinCode(command)
        }
    }

    /**
     * Update PIN code - updatePinCode
     */
    internal suspend fun updatePinCode(command: Command): Command {
        // The old PIN is validated before the new one, so when both are absent only the old PIN's
        // error is reported.
        val oldPin = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("oldPIN")) {
                throw PIMSError.MissingParams("oldPIN")
            }
            val value = parameters["oldPIN"] as? String ?: throw PIMSError.InvalidParams("oldPIN")
            if (value.isBlank()) throw PIMSError.MissingParams("oldPIN")
            value
        } catch (error: PIMSError) {
            // An oldPIN error is reported under the name "PIN", the same name newPIN errors use,
            // so the error does not say which PIN failed; any other PIMSError kind is passed
            // through unchanged.
            return when (error) {
                is PIMSError.MissingParams -> command.asFailure(PIMSError.MissingParams("PIN"))
                is PIMSError.InvalidParams -> command.asFailure(PIMSError.InvalidParams("PIN"))
                else -> command.asFailure(error)
            }
        }

        val newPin = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("newPIN")) {
                throw PIMSError.MissingParams("newPIN")
            }
            val value = parameters["newPIN"] as? String ?: throw PIMSError.InvalidParams("newPIN")
            if (value.isBlank()) throw PIMSError.MissingParams("newPIN")
            value
        } catch (error: PIMSError) {
            // A newPIN error is reported under the same "PIN" name as an oldPIN error.
            return when (error) {
                is PIMSError.MissingParams -> command.asFailure(PIMSError.MissingParams("PIN"))
                is PIMSError.InvalidParams -> command.asFailure(PIMSError.InvalidParams("PIN"))
                else -> command.asFailure(error)
            }
        }

        // Suspends until the manager calls onFailure or onSuccess, then resumes with the Command
        // built in that callback.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongauthChangePinCode(oldPin, newPin, object : ChangePinCodeCallback {

                override fun onFailure(error: AMError) {
                    warning(this, "set::updatePinCode", "error: $error")
                    // The manager's AMError is attached to the failed Command as it is, without
                    // converting it to a PIMSError.
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess() {
                    debug(this, "set::updatePinCode", "")
                    command.asSuccess(emptyMap())
                    continuation.resume(command)
                }
            })
        }

    }

    /**
     * Reset PIN code - resetPinCode
     */
    internal suspend fun resetPinCode(command: Command): Command {
        // pinCode is checked before smsCode, so when both are missing only the pinCode error comes
        // back.
        val pinCode = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("pinCode")) {
                throw PIMSError.MissingParams("pinCode")
            }
            val value = parameters["pinCode"] as? String ?: throw PIMSError.InvalidParams("pinCode")
            if (value.isBlank()) throw PIMSError.MissingParams("pinCode")
            value
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        val smsCode = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("smsCode")) {
                throw PIMSError.MissingParams("smsCode")
            }
            val value = parameters["smsCode"] as? String ?: throw PIMSError.InvalidParams("smsCode")
            if (value.isBlank()) throw PIMSError.MissingParams("smsCode")
            value
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // Suspends until the reset callback fires, then returns the Command that callback resumes
        // with.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongauthResetPin(pinCode, smsCode, object : ResetPinCallback {
                override fun onFailure(error: AMError) {
                    warning(this, "set::resetPinCode", "error: $error")
                    // The isActive check skips the resume if the coroutine was cancelled or
                    // already resumed, so a late or repeated callback does not resume it again.
                    if (continuation.isActive) continuation.resume(command.asFailure(error))
                }

                override fun onSuccess() {
                    debug(this, "set::resetPinCode", "")
                    // Resumes with the Command returned by asSuccess, with an empty result map.
                    if (continuation.isActive) continuation.resume(command.asSuccess(emptyMap()))
                }
            })
        }
    }
}
