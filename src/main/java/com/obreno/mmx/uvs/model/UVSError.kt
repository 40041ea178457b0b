/*
 * Defines the numeric error codes and the closed UVSError hierarchy, which gives each case one
 * code and a fixed or built message. Singleton objects cover failures that need no detail. Data
 * classes carry details such as a parameter name, a status and body, or a wrapped AMError.
 * toString builds log text that adds those details for server and component errors.
 */
package com.obreno.mmx.uvs.model

import com.obreno.mmx.authent.AMError

const val TIMEOUT_ERROR = 2201
const val NETWORK_ERROR = 2202
const val INVALID_RETURN_ERROR = 2203
const val SERVER_ERROR = 2204
const val COMPONENT_ERROR = 2207
const val AUTHENTICATION_ERROR = 2301
const val NOT_CONFIGURED = 2344
const val ID_NOT_FOUND = 2346
const val CERTIFICATE_PINNING_FAILED = 2208
const val UNKNOWN_ERROR = 2000
const val INVALID_PARAMETER_ERROR = 2102
const val MISSING_PARAMETER_ERROR = 2101

/**
 * Errors of the user vehicle steps component, each with its code and message (codes above).
 */
sealed class UVSError(val code: Int, val message: String) {
    object NotConfigured : UVSError(NOT_CONFIGURED, "UserVehicleSteps not configured")
    object NeedBasicAuthentication : UVSError(AUTHENTICATION_ERROR, "Need Basic Authentication")
    object NetworkError : UVSError(NETWORK_ERROR, "Network problem : No internet")
    object Timeout : UVSError(TIMEOUT_ERROR, "timeout")
    object CertificatePinningFailed : UVSError(CERTIFICATE_PINNING_FAILED, "Certificate pinning failed")
    object InvalidResponse : UVSError(INVALID_RETURN_ERROR, "Invalid return")
    data class MissingParams(val name: String) : UVSError(MISSING_PARAMETER_ERROR, "Missing $name parameter")
    data class InvalidParams(val name: String) : UVSError(INVALID_PARAMETER_ERROR, "Invalid $name parameter")
    data class StepsNotFound(val stepsId: String) : UVSError(ID_NOT_FOUND, "Steps $stepsId not found")
    /**
     * The message is always "Server Error"; status and body are shown only through toString.
     */
    data class ServerError(val status: Int, val body: String) : UVSError(SERVER_ERROR, "Server Error")
    data class ComponentError(val error: AMError) : UVSError(COMPONENT_ERROR, "AuthentManager error")
    /**
     * customMessage defaults to null, which then appears literally, as in "Unknown error, null".
     */
    data class UnknownError(val customMessage: String? = null) : UVSError(UNKNOWN_ERROR, "Unknown error, $customMessage")

    /**
     * ServerError and ComponentError print their own fields. Every other case prints its code and
     * message, for example NotConfigured(2344, UserVehicleSteps not configured).
     */
    override fun toString(): String = when (this) {
        is ServerError -> "${this::class.java.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        is ComponentError -> "${this::class.java.simpleName}(error: $error)"
        else -> "${this::class.java.simpleName}($code, $message)"
    }
}
