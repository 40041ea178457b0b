package com.obreno.mmx.carKey.enums

/**
 * Why a response was judged invalid; the message goes into CarKeyError.InvalidResponse.
 */
enum class InvalidCauseEnum(val message: String) {
    PARSING_ERROR("parsing error"),
    NO_DATA("no data"),
    INVALID_JSON("invalid json"),
    INVALID("invalid")
}
