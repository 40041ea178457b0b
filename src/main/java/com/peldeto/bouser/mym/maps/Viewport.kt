/*
 * Bounds an area by a northeast corner point and a southwest corner point.
 */
package com.peldeto.bouser.mym.maps

data class Viewport(
    val northeast: NortheastX,
    val southwest: SouthwestX
)
