package com.obreno.mmx.mmxceanavigation.model

/**
 * Binds a location to one userId and vin; equality compares all three.
 */
internal data class MMXCEANavigationStoredLocation(
    val userId: String,
    val vin: String,
    val location: MMXCEANavigationLocation
)
