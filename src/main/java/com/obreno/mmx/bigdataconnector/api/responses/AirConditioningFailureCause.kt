package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Air conditioning failure cause in the vehicle status payload (the constant names are the payload values).
 */
enum class AirConditioningFailureCause {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG
}
