package com.obreno.mmx.longrangeremote.enums

/**
 * Why a preconditioning failed, with the message sent as the body of the error that reports it.
 */
enum class LRRPreconditioningFailureCause(val failureMessage: String) {
    DEFECT("Preconditioning defect"),
    DOOR_OPENED("Doors opened or unlocked"),
    LOW_BATTERY("Battery level too low"),
    LOW_FUEL_LEVEL("Fuel level too low"),
    TOO_MANY_UNUSED_PROG("Too many unused preconditioning programs"),
    UNKNOWN("Unknown preconditioning failure")
}
