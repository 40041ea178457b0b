package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Day of a program in the vehicle status payload (the constant names are the payload values).
 */
enum class DaysResponse {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
