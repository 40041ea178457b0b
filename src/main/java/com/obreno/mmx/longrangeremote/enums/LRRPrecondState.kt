package com.obreno.mmx.longrangeremote.enums

/**
 * State of the preconditioning (air conditioning) of a vehicle.
 */
enum class LRRPrecondState {
    ENABLED,
    DISABLED,
    FINISHED,
    FAILURE,
    UNKNOWN
}
