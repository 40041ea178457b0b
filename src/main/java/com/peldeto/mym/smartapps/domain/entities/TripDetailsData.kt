/*
 * Two mutable trip flags, both false by default.
 */
package com.peldeto.mym.smartapps.domain.entities

data class TripDetailsData(
    var isCarUsingBTA: Boolean = false,
    var isTripMerge: Boolean = false
)
