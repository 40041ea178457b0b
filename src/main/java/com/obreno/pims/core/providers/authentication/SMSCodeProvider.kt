/*
 * Turns get and set commands into SMS-code calls on the authentication manager. get asks for a
 * code to be sent for enrollment, PIN reset or phone number certification, and set submits a
 * received code to enroll or to add or modify a trusted phone number. Each path first reads its
 * parameters through requireEnum and requireString and returns the command as a failure on the
 * first bad one. It then suspends in suspendCancellableCoroutine until the manager's callback
 * resumes it with the command marked as a success or a failure.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.authentication.PhoneAction
import com.obreno.pims.core.model.authentication.SmsCodeType
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no state besides the injected manager, so concurrent commands do not share anything here.
 */
class SMSCodeProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // The type is read before anything else, so a missing or unknown type returns a failure
        // without any call to the manager.
        val type = try {
            requireEnum<SmsCodeType>(command, "type")
        } catch (piimsError: PIMSError) {
            return command.asFailure(piimsError)
        }

        // Only certification reads phoneNumber. The other types get an empty string, which no
        // branch passes on, so a missing number never fails them.
        val phoneNumber = if (type == SmsCodeType.PhoneNumberCertification) {
            try {
                requireString(command, "phoneNumber")
            } catch (pimsError: PIMSError) {
                return command.asFailure(pimsError)
            }
        } else ""

        // Suspends until one of the callbacks resumes. If the caller is cancelled first, a later
        // resume from the callback is dropped by the continuation.
        return suspendCancellableCoroutine { continuation ->
            when (type) {
                SmsCodeType.Enrollment ->
                    authenticationManager.requestSMSCodeForPhoneEnrolment(
                        getCallback(command, "requestSMSCodeForPhoneEnrollment", continuation)
                    )

                SmsCodeType.ResetPIn ->
                    authenticationManager.requestSMSCodeForResetPin(
                        getCallback(command, "requestSMSCodeForResetPin", continuation)
                    )

                SmsCodeType.PhoneNumberCertification ->
                    authenticationManager.requestSmsCodeForNumberCertification(
                        phoneNumber, getCallback(command, "requestSmsCodeForNumberCertification", continuation)
                    )
            }
        }

    }

    /**
     * Builds the callback shared by the three request calls. The name only tags the log as
     * "get::name", and every path through the callback resumes the continuation exactly once.
     */
    private fun getCallback(command: Command, name: String, continuation: CancellableContinuation<Command>) =
        object : AMCallback {

            override fun onFailure(error: AMError) {
                warning("get::$name", "error: $error")
                continuation.resume(command.asFailure(error))
            }

            override fun onSuccess() {
                debug("get::$name", "")
                // Success carries an empty result map. The continuation is resumed with the
                // command itself after asSuccess has been applied to it.
                command.asSuccess(emptyMap())
                continuation.resume(command)
            }

        }


    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")

        val action = try {
            requireEnum<PhoneAction>(command, "action")
        } catch (pimsError: PIMSError) {
            return command.asFailure(pimsError)
        }

        // A phone number is optional only for Enrollment, where a missing, blank or non-string
        // value becomes an empty string. Because this check runs before the smsCode check, a
        // non-enrollment command lacking both fields reports the phoneNumber error.
        val phoneNumber = try {
            requireString(command, "phoneNumber")
        } catch (pimsError: PIMSError) {
            when (action) {
                PhoneAction.Enrollment -> ""
                else -> return command.asFailure(pimsError)
            }
        }

        // The SMS code is mandatory for every action.
        val smsCode = try {
            requireString(command, "smsCode")
        } catch (pimsError: PIMSError) {
            return command.asFailure(pimsError)
        }

        return when (action) {
            // The phone number read above is not used on this branch.
            PhoneAction.Enrollment -> enrollment(command, smsCode) // Enrollment no need to check phone number

            PhoneAction.AddPhoneNumber -> addPhoneNumber(command, phoneNumber, smsCode)

            PhoneAction.ModifyPhoneNumber -> modifyPhoneNumber(command, phoneNumber, smsCode)
        }

    }

    internal suspend fun addPhoneNumber(command: Command, phoneNumber: String, smsCode: String): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.validatePhoneNumber(smsCode, phoneNumber, object : AMCallback {

                override fun onFailure(error: AMError) {
                    warning("set::addPhoneNumber", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess() {
                    debug("set::addPhoneNumber", "")
                    command.asSuccess(emptyMap())
                    continuation.resume(command)
                }

            })
        }
    }

    /**
     * Unlike the other flows, this one has three outcomes: a manager error, a demand for the PIN,
     * or success.
     */
    internal suspend fun modifyPhoneNumber(command: Command, phoneNumber: String, smsCode: String): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.updateTrustedPhoneNumber(
                smsCode, phoneNumber, object : UpdatePhoneNumberCallback {

                    private val methodName = "set::modifyPhoneNumber"

                    override fun onFailure(amError: AMError) {
                        warning(methodName, "error: $amError")
                        continuation.resume(command.asFailure(amError))
                    }

                    override fun onNeedCodePin() {
                        warning(methodName, "onNeedCodePin")
                        // The PIN demand is reported as the NeedCodePin failure rather than as an
                        // AMError.
                        command.asFailure(PIMSError.NeedCodePin)
                        continuation.resume(command)
                    }

                    override fun onSuccess() {
                        debug(methodName, "")
                        command.asSuccess(emptyMap())
                        continuation.resume(command)
                    }

                })
        }
    }

    internal suspend fun enrollment(command: Command, smsCode: String): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongAuthActivation(smsCode, object : StartActivationCallback {

                override fun onFailure(error: AMError) {
                    warning("set::enrollment", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                // The result map holds one key, "status", whose value is the AMEnrolledStatus
                // entry name passed through snakeToCamelCase.
                override fun onSuccess(status: AMEnrolledStatus) {
                    debug("set::enrollment", "")
                    command.asSuccess(mapOf("status" to status.name.snakeToCamelCase()))
                    continuation.resume(command)
                }

            })
        }
    }

    // Reads a mandatory, non-blank string parameter from the command
    private fun requireString(command: Command, key: String): String {
        val params = command.parameters
        // Null or empty parameters and an absent key all give MissingParams.
        if (params.isNullOrEmpty() || !params.containsKey(key)) throw PIMSError.MissingParams(key)
        // A present but non-string value, such as a number, gives InvalidParams, whereas a string
        // of spaces gives MissingParams on the next line.
        val value = params[key] as? String ?: throw PIMSError.InvalidParams(key)
        if (value.isBlank()) throw PIMSError.MissingParams(key)
        return value
    }

    // Resolves a mandatory parameter to the enum entry whose value matches it, ignoring case
    private inline fun <reified T : Enum<T>> requireEnum(command: Command, key: String): T {
        val value = requireString(command, key)
        val found = try {
            // Compares the value with each entry's EnumValue value, ignoring case, so inputs that
            // differ only in letter case pick the same entry. The first matching entry in
            // declaration order wins.
            enumValues<T>().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException during the lookup counts as no match and ends as
            // InvalidParams for the key.
            null
        }
        return found ?: throw PIMSError.InvalidParams(key)
    }
}
