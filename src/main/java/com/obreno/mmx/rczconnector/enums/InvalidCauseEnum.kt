package com.obreno.mmx.rczconnector.enums

/**
 * Why a message of the remote services was rejected as invalid; its message ends
 * RCZError.InvalidResponse's text.
 */
enum class InvalidCauseEnum(val message: String) {
    NO_DATA("no data"),
    INVALID("invalid"),
    INVALID_JSON("invalid json"),
    PARSING_ERROR("parsing error")
}
