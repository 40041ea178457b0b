/*
 * Models the connector's failures as a closed set of errors, each with a fixed numeric code and a
 * readable message. Some subtypes also keep details such as a parameter name, a status with a
 * body, or the underlying authentication error.
 */
package com.obreno.mmx.bigdataconnector.models

import com.obreno.mmx.authent.AMError

sealed class BDCError(val code: Int, val message: String) {
    /**
     * Singleton errors print in the short form; for example, TimeOut gives "TimeOut(2201,
     * Timeout)".
     */
    override fun toString(): String = when (this) {
        is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        else -> "${javaClass.simpleName}($code, $message)"
    }

    /**
     * customMessage is kept separately, while message always stays "Unknown error".
     */
    data class Unknown(val customMessage: String) : BDCError(2000, "Unknown error")

    object TimeOut : BDCError(2201, "Timeout")

    object CertificatePinningFailed : BDCError(2323, "Certificat Pinning failed")

    object NetworkProblem : BDCError(2202, "Network problem : No internet")

    data class MissingParams(val name: String) : BDCError(2101, "Missing $name parameter")

    data class InvalidParams(val name: String) : BDCError(2102, "Invalid $name parameter")

    data class InvalidResponse(val cause: InvalidCauseEnum) : BDCError(2203, "Invalid return: $cause")

    data class ServerError(val status: Int, val body: String) : BDCError(2204, "Server error")

    object NeedBasicAuth : BDCError(2301, "Need APIC Token")

    object NeedStrongAuth : BDCError(2302, "Need StrongAuth")

    data class ComponentError(val root: AMError) : BDCError(2207, "AuthentManager error")

}
