package com.obreno.mmx.o2c.enums

/**
 * How much the O2C manager logs: High also writes the verbose entries, Low only the others.
 */
enum class O2CLogLevel {
    High,
    Low
}
