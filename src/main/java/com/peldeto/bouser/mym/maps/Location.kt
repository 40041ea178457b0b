/*
 * A single latitude and longitude pair, both as doubles.
 */
package com.peldeto.bouser.mym.maps

data class Location(
    val lat: Double,
    val lng: Double
)
