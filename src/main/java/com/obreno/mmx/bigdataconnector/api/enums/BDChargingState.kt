package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Charging state of an electric vehicle, as read from the vehicle status.
 */
enum class BDChargingState {
    DISCONNECTED,
    IN_PROGRESS,
    STOPPED,
    FAILURE,
    FINISHED,
    UNKNOWN
}
