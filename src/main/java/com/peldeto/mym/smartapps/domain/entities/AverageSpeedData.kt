/*
 * Mutable pair of an average speed and its unit label, which start at zero and empty.
 */
package com.peldeto.mym.smartapps.domain.entities

data class AverageSpeedData(
    var averageSpeed: Float = 0.0f,
    var averageSpeedUnit: String = ""
)
