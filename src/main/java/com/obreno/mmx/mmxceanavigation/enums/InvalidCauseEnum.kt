package com.obreno.mmx.mmxceanavigation.enums

/**
 * Why an answer was judged invalid; the message goes into MMXCEANavigationError.InvalidResponse.
 */
enum class InvalidCauseEnum(val message: String) {
    PARSING_ERROR("parsing error"),
    NO_DATA("no data"),
    INVALID_JSON("invalid json"),
    INVALID("invalid")
}
