/*
 * Pairs northeast and southwest corner coordinates under one bounds value.
 */
package com.peldeto.bouser.mym.maps

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
