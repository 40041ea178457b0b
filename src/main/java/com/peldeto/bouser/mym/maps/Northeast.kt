/*
 * Latitude and longitude of the northeast corner within Bounds.
 */
package com.peldeto.bouser.mym.maps

data class Northeast(
    val lat: Double,
    val lng: Double
)
