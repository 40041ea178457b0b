package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Air conditioning status in the vehicle status payload (the constant names are the payload values).
 */
enum class AirConditionningStatus {
    Disabled,
    Enabled,
    Finished,
    Failure,
    UNKNOWN
}
