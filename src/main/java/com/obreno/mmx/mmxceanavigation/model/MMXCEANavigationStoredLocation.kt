/*
 * Pairs a location with a userLogin and vin string as one immutable value.
 */
package com.obreno.mmx.mmxceanavigation.model

data class MMXCEANavigationStoredLocation(
    val userLogin: String,
    val vin: String,
    val location: MMXCEANavigationLocation
)
