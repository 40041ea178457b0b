/*
 * Mutable holder of model, elapsed time, distance and unit labels; distance defaults to -1.0f.
 */
package com.peldeto.mym.smartapps.domain.entities

data class ShareData(
    var model: String = "",
    var elapsedTime: ElaspedTime?=null,
    var distance: Float = -1.0f,
    var distanceUnit: String = "",
    var averageConsumptionUnit: String = ""
)
