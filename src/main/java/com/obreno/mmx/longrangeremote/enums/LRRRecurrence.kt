package com.obreno.mmx.longrangeremote.enums

/**
 * Recurrence of a preconditioning programme.
 */
enum class LRRRecurrence {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN
}
