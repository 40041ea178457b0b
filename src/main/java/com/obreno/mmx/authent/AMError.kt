/*
 * Defines a closed set of authentication errors, each pairing a fixed numeric code with a readable
 * message. Some cases are singleton objects and others are data classes that build their message
 * from the values they are given. A shared toString prints the class name with the code and
 * message, and adds the status and body for ServerError.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.enums.InvalidCauseEnum

/**
 * Code and message are fixed by each subtype's constructor call, so callers can only choose among
 * the cases listed here. The 2100s mark bad parameters and the 2200s mark transport and response
 * failures.
 */
sealed class AMError(val code: Int, val message: String) {
    /**
     * The caller's text is appended after "Unknown error, " with no check on its content.
     */
    data class UnknownError(val customMessage: String = "") : AMError(code = 2000, message = "Unknown error, $customMessage")


    data class MissingParams(
        val name: String
    ) : AMError(code = 2101, message = "Missing $name parameter")

    data class InvalidParams(
        val name: String
    ) : AMError(code = 2102, message = "Invalid $name parameter")

    object Timeout : AMError(code = 2201, message = "Timeout")
    /**
     * The message takes its detail from the enum constant's own message property.
     */
    data class InvalidResponse(val cause : InvalidCauseEnum) : AMError(code = 2203,message = "Invalid return: ${cause.message}")

    object NeedBasicAuth : AMError(code = 2301, message = "Need Basic Authentication")
    object NeedStrongAuth : AMError(code = 2302, message = "Need Strong Authentication")

    object NetworkProblem : AMError(code = 2202, message = "Network problem : No internet")
    /**
     * Status and body are kept as fields, but the message stays the constant "Server Error"; they
     * appear only through toString.
     */
    data class ServerError(val status: Int, val body: String) :  AMError(code = 2204, message = "Server Error")
    object SmsCodeInvalid : AMError(code = 2305, message = "The sms code is invalid")
    object SmsCodeExpired : AMError(code = 2306, message = "The sms code is expired")
    object UserWithoutPhoneNumber : AMError(code = 2307, message = "User dont have a phone number")
    object CertificatePinningFailed : AMError(code = 2208, message = "Certificate pinning failed")

    // InWebo errors
    object InWeboRefusedAccess : AMError(code = 2308 , message = "Access refused")
    object InWeboVersionError : AMError(code = 2309 , message = "Version error")
    object InWeboBlockedAccount : AMError(code = 2310 , message = "inwebo: account is blocked")
    object InWeboInvalidState : AMError(code = 2311 , message = "Internal state not correct")
    object InWeboDisabledDevice : AMError(code = 2312 , message = "Device is disabled or unknown")
    object InWeboNotActivate : AMError(code = 2313 , message = "User must activate inWebo helium or inWebo Desktop Token before achieving this operation")
    object InWeboUnavailableService : AMError(code = 2314 , message = "No service is available")
    object InWeboNewPinSameOld : AMError(code = 2315 , message = "The new password equals the previous one")
    object InWeboFailedSync : AMError(code = 2316 , message = "The operation succeeded but it required a post-synchronization which failed")
    object InWeboForbidden : AMError(code = 2317, message = "Forbidden operation (due to activated state/blocked state/upgradable state)")

    object IdTokenInvalid : AMError(code = 2318, message = "IDToken is invalid")
    object IdTokenBadFormat : AMError(code = 2319, message = "IDToken bad format")
    /**
     * Shares code 2315 and the same message with InWeboNewPinSameOld, so only the type tells the
     * two apart.
     */
    object NewPinSameOld : AMError(code = 2315 , message = "The new password equals the previous one")



    data class NotConfigured(
        val name: String
    ) : AMError(code = 2344, "$name not configured")

    data class DeprecatedMethod(
        val methodName: String,
        val sinceVersion: String
    ) : AMError(code = 2351, "$methodName is deprecated since $sinceVersion")

    /**
     * The ServerError branch adds status and body; any other case prints name, code and message,
     * so Timeout gives "Timeout(2201, Timeout)".
     */
    override fun toString(): String = this.let {
        when (it) {
            is ServerError -> ("${it.javaClass.simpleName}(code: ${it.code}, message: ${it.message}, status: ${it.status}, " +
                    "body: ${it.body})")
            else -> "${it.javaClass.simpleName}(${it.code}, " +
                    "${it.message})"
        }
    }
}
