package com.obreno.mmx.rczconnector.enums

/**
 * Charging mode in the vehicle state messages of the remote services.
 */
enum class ChargingMode {
    NO,
    SLOW,
    QUICK
}
