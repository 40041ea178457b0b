/*
 * Holds the same latitude and longitude pair as Southwest, but as its own type.
 */
package com.peldeto.bouser.mym.maps

data class SouthwestX(
    val lat: Double,
    val lng: Double
)
