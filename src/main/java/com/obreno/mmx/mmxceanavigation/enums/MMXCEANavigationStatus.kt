package com.obreno.mmx.mmxceanavigation.enums

/**
 * What became of a destination: sent to the vehicle, stored on the phone for later, or neither.
 */
enum class MMXCEANavigationStatus {
    SENT,
    STORED,
    NOT_AVAILABLE,
    UNKNOWN
}
