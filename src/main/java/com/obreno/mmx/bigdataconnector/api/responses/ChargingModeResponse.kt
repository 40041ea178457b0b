package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Charging mode in the vehicle status payload (the constant names are the payload values).
 */
enum class ChargingModeResponse {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
