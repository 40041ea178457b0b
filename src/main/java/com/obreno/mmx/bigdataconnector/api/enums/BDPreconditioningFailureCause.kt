package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Why the last preconditioning failed.
 */
enum class BDPreconditioningFailureCause {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG
}
