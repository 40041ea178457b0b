package com.obreno.mmx.longrangeremote.enums

/**
 * Charging mode of an electric vehicle, as LongRangeRemote reports it.
 */
enum class LRRChargingMode {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
