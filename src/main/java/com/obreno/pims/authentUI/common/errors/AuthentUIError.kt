/*
 * Defines the closed set of failures the authentication UI layer reports. Each failure pairs a
 * numeric code from ErrorCode with a text, mostly taken from ErrorMessage. Failures without detail
 * are singleton objects, while cases that carry detail are data classes built per use. A when over
 * the sealed type can cover every case without an else branch, and toString gives a log-friendly
 * line per case.
 */
package com.obreno.pims.authentUI.common.errors

/**
 * Passes writableStackTrace = false to Error, so instances carry no stack trace, while
 * enableSuppression stays true.
 */
sealed class AuthentUIError constructor(val code: Int, message: String) : Error(message, null, true, false) {

    object NeedConfigSDK : AuthentUIError(ErrorCode.NEED_CONFIG_SDK, ErrorMessage.NEED_CONFIG_SDK)
    /**
     * The message reads as, for example, "Invalid email parameter" for param "email".
     */
    data class InvalidParameter(val param: String) : AuthentUIError(ErrorCode.INVALID_PARAMS, "${ErrorMessage.INVALID_PARAMS} $param parameter")
    data class MissingParameter(val param: String) : AuthentUIError(ErrorCode.MISSING_PARAMS, "Missing $param parameter")
    object NeedBasicAuthentication : AuthentUIError(ErrorCode.NEED_BASIC_AUTH, ErrorMessage.NEED_BASIC_AUTH)
    object InvalidReturn : AuthentUIError(ErrorCode.INVALID_RETURN, ErrorMessage.INVALID_RETURN)
    object IdTokenInvalid : AuthentUIError(ErrorCode.ID_TOKEN_INVALID, ErrorMessage.ID_TOKEN_INVALID)
    object IdTokenExpired : AuthentUIError(ErrorCode.ID_TOKEN_EXPIRED, ErrorMessage.ID_TOKEN_EXPIRED)
    object IdTokenBadFormat : AuthentUIError(ErrorCode.ID_TOKEN_BAD_FORMAT, ErrorMessage.ID_TOKEN_BAD_FORMAT)
    object EmailBadFormat : AuthentUIError(ErrorCode.EMAIL_BAD_FORMAT, ErrorMessage.EMAIL_BAD_FORMAT)
    object Timeout : AuthentUIError(ErrorCode.TIMEOUT_ERROR, ErrorMessage.TIMEOUT)
    object NetworkError : AuthentUIError(ErrorCode.NO_INTERNET, ErrorMessage.NO_INTERNET)
    /**
     * With no argument the message ends in "null", giving "Unknown error, null".
     */
    data class UnknownError(val customMessage:String? = null) : AuthentUIError(ErrorCode.UNKNOWN_ERROR, "Unknown error, $customMessage")

    data class ServerError(
        val status: Int,
        val body: String
    ) : AuthentUIError(ErrorCode.SERVER_ERROR, "Server Error") {
        override fun toString(): String {
            return "$code, $message ($status | $body)"
        }
    }

    object CertificatePinningFailed : AuthentUIError(ErrorCode.CERTIFICATE_PINNING_FAILED, ErrorMessage.CERTIFICATE_PINNING_FAILED)
    class ApiNotSupported(name: String) : AuthentUIError(ErrorCode.API_ERROR, "Api $name not supported")
    object WebViewCanceled : AuthentUIError(ErrorCode.WEBVIEW_CANCELED, ErrorMessage.WEBVIEW_CANCELED)
    object WebViewPermissionDenied : AuthentUIError(ErrorCode.WEBVIEW_PERMISSION_DENIED, ErrorMessage.WEBVIEW_PERMISSION_DENIED)

    /**
     * For example, MissingParameter("email") prints "2103, Missing email parameter email", and an
     * object such as Timeout prints "Timeout(2201, Timeout)".
     */
    override fun toString(): String {
        return when (this) {
            is UnknownError -> "${this::class.java.simpleName}(detail: $message)"
            is ServerError -> "$code, ${message.toString()} ($status | $body)"
            is MissingParameter -> "$code, $message ${this.param}"
            else -> "${this::class.java.simpleName}($code, $message)"
        }
    }
}
