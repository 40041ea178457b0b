package com.obreno.mmx.carKey.enums

/**
 * Car key state of a car title, as the CVS back end names it (UNKNOWN for any other value).
 */
enum class CVSStatus {
    ACTIVE,
    SUSPENDED,
    DISABLED,
    UNKNOWN
}
