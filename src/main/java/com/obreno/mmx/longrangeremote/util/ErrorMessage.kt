/*
 * Holds fixed English error texts as compile-time constants. Several names match constants in
 * ErrorCode, but no link between a message and a code is defined here.
 */
package com.obreno.mmx.longrangeremote.util

object ErrorMessage {
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"
    const val SERVER_ERROR = "Server error"
    const val TIME_OUT_ERROR = "Timeout"
    const val NO_INTERNET = "Network problem: No internet"
    const val NEED_CVS_TOKEN = "Need APIC Token"
    const val NEED_STRONG_AUTH = "Need StrongAuth"
    const val UNKNOWN_SERVER_ERROR = "Unknown error"
    const val MSG_ERROR_GET_OR_REFRESH_PENDING = "ERROR : A get or a refresh is already pending"
    const val COMMAND_ONGOING = "Command can't be execute, another command are ongoing"
    const val DOOR_ERROR = "Doors state need to be update"
    const val ERROR_POLLING_TIMEOUT = "Polling Timeout"
}
