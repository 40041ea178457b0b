package com.obreno.mmx.bigdataconnector.models

/**
 * Why a vehicle data answer was refused (BDCError.InvalidResponse).
 */
enum class InvalidCauseEnum {
    INVALID,
    INVALID_JSON,
    NO_DATA,
    PARSING_ERROR
}
