/*
 * Vehicle and patrol coordinates, each defaulting to 0.0 until set.
 */
package com.peldeto.mym.assistance.domain.entities

data class KeepTrackLocationData(
    var vehicleLatitude: Double = 0.0,
    var vehicleLongitude: Double = 0.0,
    var patrolLatitude: Double = 0.0,
    var patrolLongitude: Double = 0.0
)
