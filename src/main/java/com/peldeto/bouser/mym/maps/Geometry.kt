/*
 * Groups bounds, a point location, its type text and a viewport.
 */
package com.peldeto.bouser.mym.maps

data class Geometry(
    val bounds: Bounds,
    val location: Location,
    val location_type: String,
    val viewport: Viewport
)
