package com.obreno.mmx.longrangeremote.enums

/**
 * Why a preconditioning failed.
 */
enum class LRRPreconditioningFailureCause {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG,
    UNKNOWN
}
