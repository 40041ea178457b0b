/*
 * Same latitude and longitude shape as Northeast, kept as its own type.
 */
package com.peldeto.bouser.mym.maps

data class NortheastX(
    val lat: Double,
    val lng: Double
)
