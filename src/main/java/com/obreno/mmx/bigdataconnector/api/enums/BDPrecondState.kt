package com.obreno.mmx.bigdataconnector.api.enums

/**
 * State of the air conditioning (preconditioning).
 */
enum class BDPrecondState {
    DISABLED,
    ENABLED,
    FINISHED,
    FAILURE,
    UNKNOWN
}
