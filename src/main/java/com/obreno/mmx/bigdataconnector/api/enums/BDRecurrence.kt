package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Recurrence of a preconditioning program.
 */
enum class BDRecurrence {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN
}
