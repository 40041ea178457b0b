package com.obreno.mmx.tripndrive.models

/**
 * A class that represents all the information about a trip.
 */
data class OldTrip(
    val id: Long,
    val alertsActive: List<Alert>,
    val alertsResolved: List<Alert>,
    val consumption: Float?,
    val distance: Float?,
    val fuelAutonomy: Int?,
    val fuelLevel: Int?,
    val maintenanceDays: Long?,
    val maintenanceDistance: Long?,
    val maintenancePassed: Boolean?,
    val startDateTime: Long?,
    val startMileage: Float?,
    val startPosAddress: String?,
    val startPosAltitude: Int?,
    var startPosLatitude: Double?,
    var startPosLongitude: Double?,
    val startPosQuality: Int?,
    val endDateTime: Long?,
    val endMileage: Float?,
    val endPosAddress: String?,
    val endPosAltitude: Int?,
    var endPosLatitude: Double?,
    var endPosLongitude: Double?,
    val endPosQuality: Int?,
    val destPosAddress: String?,
    val destPosLatitude: Double?,
    val destPosLongitude: Double?,
    val destPosQuality: Int?
)
