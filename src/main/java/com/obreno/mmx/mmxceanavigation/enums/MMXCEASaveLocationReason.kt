package com.obreno.mmx.mmxceanavigation.enums

/**
 * Why a destination was stored on the phone instead of being sent.
 */
enum class MMXCEASaveLocationReason {
    CHECK_CEA_FAILED,
    PRIVACY_FAILED,
    GEOLOCATION_PRIVATE,
    FULL_PRIVATE
}
