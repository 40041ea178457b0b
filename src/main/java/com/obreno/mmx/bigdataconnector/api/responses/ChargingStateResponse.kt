package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Charging state in the vehicle status payload (the constant names are the payload values).
 */
enum class ChargingStateResponse {
    Disconnected,
    InProgress,
    Stopped,
    Failure,
    Finished,
    UNKNOWN
}
