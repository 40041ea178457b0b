/*
 * Models the failures the token manager reports as a closed set of HUTError cases, each with a
 * numeric code from HUTErrorCode and a readable message. Singleton objects cover fixed failures.
 * Data classes carry per-instance detail, such as a server status and body or a parameter name.
 */
package com.obreno.mmx.hutokenmanager.manager.models

import com.obreno.mmx.authent.AMError

sealed class HUTError(
    val code: Int,
    val message: String,
) {
    /**
     * Only ServerError reaches the first branch and adds status and body; the else branch serves
     * the object cases, which have no extra fields.
     */
    override fun toString(): String = when (this) {
        is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        else -> "${javaClass.simpleName}(code: $code, message: $message)"
    }

    object Timeout : HUTError(
        code = HUTErrorCode.TIMEOUT_ERROR,
        message = HUTErrorMessage.TIMEOUT,
    )

    object NetworkFailed : HUTError(
        code = HUTErrorCode.NO_INTERNET,
        message = HUTErrorMessage.NO_INTERNET,
    )

    /**
     * Overriding toString here stops the data-class version being generated, so it prints in the
     * base format; InvalidParams and the other data classes keep the generated one.
     */
    data class ServerError(
        val status: Int,
        val body: String,
    ) : HUTError(
        code = HUTErrorCode.SERVER_ERROR,
        message = HUTErrorMessage.SERVER_ERROR,
    ) {
        // Keeps the base format instead of the data class one
        override fun toString(): String = super.toString()
    }

    /**
     * The message embeds the name, e.g. name "pin" gives "Invalid pin parameter".
     */
    data class InvalidParams(
        val name: String,
    ) : HUTError(
        code = HUTErrorCode.INVALID_PARAM,
        message = "Invalid $name parameter",
    )

    data class MissingParams(
        val name: String,
    ) : HUTError(
        code = HUTErrorCode.MISSING_PARAM,
        message = "Missing $name parameter",
    )

    object NeedBasicAuth : HUTError(
        code = HUTErrorCode.NEED_BASIC_TOKEN,
        message = HUTErrorMessage.NEED_BASIC_TOKEN,
    )

    object NeedStrongAuth : HUTError(
        code = HUTErrorCode.NEED_STRONG_AUTH,
        message = HUTErrorMessage.NEED_STRONG_AUTH,
    )

    data class Unknown(val detail: String) : HUTError(
        code = HUTErrorCode.UNKNOWN_ERROR,
        message = "Unknown error, $detail",
    )

    object CertificatePinningFailed : HUTError(
        code = HUTErrorCode.CERTIFICATE_PINNING_FAILED,
        message = "Certificate pinning failed",
    )

    /**
     * The message is fixed, so the wrapped AMError's details are reachable only through root.
     */
    data class ComponentError(
        val root: AMError,
    ) : HUTError(
        code = HUTErrorCode.COMPONENT_ERROR,
        message = "AuthentManager error",
    )

    object AuthentNotConfigured : HUTError(
        code = HUTErrorCode.NOT_CONFIGURED,
        message = "AuthentManager not configured",
    )
}
