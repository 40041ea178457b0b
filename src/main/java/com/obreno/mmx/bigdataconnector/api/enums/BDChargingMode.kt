package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Charging mode of an electric vehicle, as read from the vehicle status.
 */
enum class BDChargingMode {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
