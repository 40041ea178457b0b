/*
 * Defines a closed set of error results, each with a fixed numeric code and a readable message
 * built from its constructor arguments. Cases without data are singleton objects, while cases with
 * arguments are data classes that format those arguments into the message passed to the base
 * constructor. The base toString gives one output format for every case. getAMErrorType in
 * AMErrorKt rebuilds instances from a code and message text, so message wording and code values
 * must stay in step with that parser.
 */
package com.base.domain.entities

import com.obreno.mmx.authent.enums.InvalidCauseEnum

sealed class AMError(val code: Int, val message: String) {
    /**
     * ServerError adds its status and body; every other case prints its simple class name, code
     * and message, so Timeout prints "Timeout(2201, Timeout)".
     */
    override fun toString(): String {
        return when (this) {
            is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
            else -> "${javaClass.simpleName}($code, $message)"
        }
    }

    // Technical or unknown errors
    data class UnknownError(val customMessage: String = "") : AMError(2000, "Unknown error, $customMessage") {
        /**
         * Declaring toString here stops the data class from generating its own, so the base format
         * is used; each data class below does the same. With the default empty customMessage, the
         * message ends in "Unknown error, ".
         */
        override fun toString() = super.toString()
    }

    // Api parameters errors
    data class MissingParams(val name: String) : AMError(2101, "Missing $name parameter") {
        /**
         * The wording of this message matters: getAMErrorType reads the parameter name back as its
         * second space-separated word.
         */
        override fun toString() = super.toString()
    }
    data class InvalidParams(val name: String) : AMError(2102, "Invalid $name parameter") {
        override fun toString() = super.toString()
    }
    data class InvalidResponse(val cause: InvalidCauseEnum) :
        AMError(2203, "Invalid return: ${cause.message}") {
        override fun toString() = super.toString()
    }

    // Http required authentication errors
    object NeedBasicAuth : AMError(2301, "Need Basic Authentication")
    object NeedStrongAuth : AMError(2302, "Need Strong Authentication")

    // Network errors
    object Timeout : AMError(2201, "Timeout")
    object NetworkProblem : AMError(2202, "Network problem : No internet")
    /**
     * The message is always "Server Error". getAMErrorType has no branch for 2204, so this case
     * cannot be rebuilt from a code.
     */
    data class ServerError(val status: Int, val body: String) : AMError(2204, "Server Error") {
        override fun toString() = super.toString()
    }

    // Password error
    object NewPinSameOld : AMError(2315, "The new password equals the previous one")

    //Phone number (sms) error
    object SmsCodeInvalid : AMError(2305, "The sms code is invalid")
    object SmsCodeExpired : AMError(2306, "The sms code is expired")
    object UserWithoutPhoneNumber : AMError(2307, "User dont have a phone number")

    // Certificate Pinning error
    object CertificatePinningFailed : AMError(2208, "Certificate pinning failed")

    //Inwebo errors
    object InWeboRefusedAccess : AMError(2308, "Access refused")
    object InWeboVersionError : AMError(2309, "Version error")
    object InWeboBlockedAccount : AMError(2310, "inwebo: account is blocked")
    object InWeboInvalidState : AMError(2311, "Internal state not correct")
    object InWeboDisabledDevice : AMError(2312, "Device is disabled or unknown")
    object InWeboNotActivate : AMError(
        2313,
        "User must activate inWebo helium or inWebo Desktop Token before achieving this operation"
    )

    object InWeboUnavailableService : AMError(2314, "No service is available")
    /**
     * Shares code 2315 and its message with NewPinSameOld; getAMErrorType returns NewPinSameOld
     * for that code.
     */
    object InWeboNewPinSameOld : AMError(2315, "The new password equals the previous one")
    object InWeboFailedSync :
        AMError(2316, "The operation succeeded but it required a post-synchronization which failed")

    object InWeboForbidden :
        AMError(2317, "Forbidden operation (due to activated state/blocked state/upgradable state)")

    object IdTokenInvalid : AMError(2318, "IDToken is invalid")
    object IdTokenBadFormat : AMError(2319, "IDToken bad format")

    // Not configured fields
    data class NotConfigured(val name: String) : AMError(2344, "$name not configured") {
        override fun toString() = super.toString()
    }

    // Deprecated methods
    data class DeprecatedMethod(val methodName: String, val sinceVersion: String) :
        AMError(2351, "$methodName is deprecated since $sinceVersion") {
        override fun toString() = super.toString()
    }
}
