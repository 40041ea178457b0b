/*
 * Fixed error-message strings shared across the connector as compile-time constants, grouped as
 * server, polling and local errors.
 */
package com.obreno.mmx.bigdataconnector.models

object ErrorMessage {

    //Server error
    const val AUTHENT_ERROR = "AuthentManager error"

    /**
     * Same text as ERROR_POLLING_TIMEOUT, so comparing messages cannot tell these two timeout
     * cases apart.
     */
    const val TIME_OUT_ERROR = "Timeout"

    const val NEED_CVS_TOKEN = "Need APIC Token"
    const val NEED_STRONG_AUTH = "Need StrongAuth"
    const val CERTIFICATE_PINNING_ERROR = "Certificat Pinning failed"
    const val UNKNOWN_SERVER_ERROR = "Unknown error"
    const val SERVER_ERROR = "Server error"
    const val NO_INTERNET = "Network problem : No internet"
    const val TIME_OUT = "Time out"
    const val BD_HTTP_ERROR_MSG = "HTTP error ="
    const val BD_PARSING_ERROR_MSG = "Parsing error ="

    // Polling error
    const val ERROR_POLLING_TIMEOUT = "Timeout"
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"

    //Locale error
    const val MSG_ERROR_GET_OR_REFRESH_PENDING= "ERROR : A get or a refresh is already pending"
}
