package com.obreno.mmx.mmxceanavigation.enums

/**
 * Status of a destination sent from an intent, as the vehicle connection gives it.
 */
enum class InternalNavigationStatus {
    SENT,
    NOT_AVAILABLE,
    STORE,
    UNKNOWN
}
