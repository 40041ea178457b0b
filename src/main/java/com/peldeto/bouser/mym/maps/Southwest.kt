/*
 * Pairs a latitude and a longitude as two doubles, with no range checks.
 */
package com.peldeto.bouser.mym.maps

data class Southwest(
    val lat: Double,
    val lng: Double
)
