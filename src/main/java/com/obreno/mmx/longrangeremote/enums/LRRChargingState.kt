package com.obreno.mmx.longrangeremote.enums

/**
 * Charging state of an electric vehicle, as LongRangeRemote reports it.
 */
enum class LRRChargingState {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED,
    UNKNOWN
}
