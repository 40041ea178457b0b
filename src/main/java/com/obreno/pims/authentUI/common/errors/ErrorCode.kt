/*
 * Holds the numeric codes that AuthentUIError cases expose through their code property, visible
 * only inside this module.
 */
package com.obreno.pims.authentUI.common.errors

/**
 * Being const, these values are inlined into callers at compile time, so a change takes effect
 * only in recompiled code.
 */
internal object ErrorCode {
    const val UNKNOWN_ERROR = 2000
    const val ID_TOKEN_META_DATA_ERROR = 400
    const val ID_TOKEN_EXPIRED = 2001
    const val APPAUTH_ERROR = 2001
    const val API_ERROR = 2002
    const val INVALID_PARAMS = 2102
    const val MISSING_PARAMS = 2103
    const val NEED_BASIC_AUTH = 2301
    const val INVALID_RETURN = 2203
    const val NO_INTERNET = 2202
    const val TIMEOUT_ERROR = 2201
    const val SERVER_ERROR = 2204
    const val CERTIFICATE_PINNING_FAILED = 2208
    const val EMAIL_BAD_FORMAT = 2320
    const val ID_TOKEN_BAD_FORMAT = 2319
    const val ID_TOKEN_INVALID = 2318
    const val NEED_CONFIG_SDK = 2344
    const val WEBVIEW_CANCELED = 2368
    const val WEBVIEW_PERMISSION_DENIED = 2369
}
