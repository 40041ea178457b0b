package com.obreno.mmx.mmxceanavigation.enums

/**
 * Privacy mode set in the vehicle: with GEOLOCATION_PRIVATE or FULL_PRIVATE no destination is sent.
 */
enum class MMXCEANavigationPrivacy {
    NONE,
    GEOLOCATION_PRIVATE,
    FULL_PRIVATE
}
