package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Day of a preconditioning program.
 */
enum class BDDays {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY,
    UNKNOWN
}
