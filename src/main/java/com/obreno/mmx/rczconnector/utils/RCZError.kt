/*
 * Defines a closed set of errors, each with a fixed numeric code and message; cases with details
 * are data classes and fixed cases are singleton objects. Codes fall in the 2xxx range, and
 * toString formats any case from its class name.
 */
package com.obreno.mmx.rczconnector.utils

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.rczconnector.enums.InvalidCauseEnum

/**
 * List of the available RCZ Errors
 * 2xxx are RCZ errors
 */
sealed class RCZError(val code: Int, val message: String) {
    /**
     * Builds the simple class name plus code and message; the ServerError branch also adds status
     * and body.
     */
    override fun toString(): String {
        return when(this) {
            is ServerError ->
                "${this::class.java.simpleName}(code: $code, message: $message, status: $status, body: $body)"
            else ->
                "${this::class.java.simpleName}($code, $message)"
        }
    }

    /** Missing parameter in function's parameters */
    data class MissingParams(val name: String) :
            RCZError(2101, "Missing $name parameter")

    /** Invalid parameter in function's parameters */
    data class InvalidParams(val name: String) :
            RCZError(2102, "Invalid $name parameter")

    object NeedBasicAuth :
            RCZError(2301, "Need APIC Token")

    object NeedStrongAuth :
            RCZError(2302, "Need StrongAuth")

    object Timeout :
            RCZError(2201, "Timeout")

    object NoInternet :
            RCZError(2202, "Network problem : No internet")

    /**
     * The message reuses the enum cause's own message text.
     */
    data class InvalidResponse(val cause: InvalidCauseEnum) :
            RCZError(2203, "Invalid return: " + cause.message)

    /**
     * The message is fixed, so details stay only in root.
     */
    data class AuthentComponentError(val root: AMError) :
            RCZError(2207, "AuthentManager error")

    data class Unknown(val detail: String) :
            RCZError(2000, "Unknown error: $detail")

    /**
     * detail defaults to null and is not added to the message.
     */
    data class BrokerConnexionFailed(val detail: String? = null) :
            RCZError(2377, "Broker connexion failed")

    data class ServerError(val status: Int, val body: String?) :
            RCZError(2204, "Server error")

    /**
     * Shares code 2201 with Timeout, so only the type tells them apart.
     */
    object CommandTimeout:
            RCZError(2201, "Command timeout")
}
