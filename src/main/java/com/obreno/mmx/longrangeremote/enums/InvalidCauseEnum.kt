package com.obreno.mmx.longrangeremote.enums

/**
 * Why an answer of the remote services was rejected as invalid (LRRError.InvalidResponse).
 */
enum class InvalidCauseEnum {
    NO_DATA,
    INVALID,
    INVALID_JSON,
    PARSING_ERROR
}
