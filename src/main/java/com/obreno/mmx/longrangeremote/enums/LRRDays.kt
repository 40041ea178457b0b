package com.obreno.mmx.longrangeremote.enums

/**
 * Days of a charging or preconditioning programme.
 */
enum class LRRDays {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY,
    UNKNOWN
}
