package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Recurrence of a program in the vehicle status payload (the constant names are the payload values).
 */
enum class RecurrenceResponse {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN
}
