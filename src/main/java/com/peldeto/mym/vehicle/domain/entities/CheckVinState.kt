package com.peldeto.mym.vehicle.domain.entities

/**
 * State of the VIN typed or scanned on the add-car screen: while typing, after the local checks,
 * then after the back office's answer.
 */
enum class CheckVinState {
    INPUT_PROGRESS,
    INVALID_CHARACTERS,
    VALID,
    EXIST,
    ALREADY_ADDED,
    DOES_NOT_EXIST,
    NOT_PART_OF_BRAND_DS,
    NOT_PART_OF_BRAND_OP,
    NOT_PART_OF_BRAND_VX,
    UKNOWN_ERROR
}
