/*
 * Holds a latitude and longitude pair with an address string as one immutable value.
 */
package com.obreno.mmx.mmxceanavigation.model

data class MMXCEANavigationLocation(
    val latitude: Double,
    val longitude: Double,
    val address: String
)
