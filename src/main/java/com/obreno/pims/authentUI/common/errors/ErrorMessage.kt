/*
 * Holds the fixed texts that AuthentUIError cases hand to Error as their message, visible only
 * inside this module and inlined as compile-time constants.
 */
package com.obreno.pims.authentUI.common.errors

internal object ErrorMessage {
    const val APP_AUTH_ERROR = "AppAuthError"
    /**
     * This is only a prefix, and InvalidParameter appends " <param> parameter" after it.
     */
    const val INVALID_PARAMS = "Invalid"
    const val MISSING_PARAMS = "Missing parameter"
    const val NEED_BASIC_AUTH = "Need Basic Authentication"
    const val INVALID_RETURN = "Invalid return no data"
    const val NO_INTERNET = "Network problem: No internet"
    const val TIMEOUT = "Timeout"
    const val SERVER_ERROR = "Server Error"
    const val CERTIFICATE_PINNING_FAILED = "certificate pinning failed"
    const val EMAIL_BAD_FORMAT = "Email bad format"
    const val ID_TOKEN_BAD_FORMAT = "Id token bad format"
    const val ID_TOKEN_EXPIRED = "Id token expired"
    const val ID_TOKEN_INVALID = "Id Token Invalid"
    /**
     * This is the message of NeedConfigSDK, the case whose code is 2344.
     */
    const val NEED_CONFIG_SDK = "PIMSAuthentUI not configured"
    const val WEBVIEW_CANCELED = "WebView canceled"
    const val WEBVIEW_PERMISSION_DENIED = "Webview permission denied"
}
