package com.obreno.mmx.tripndrive.data.entities

/**
 * A trip together with its merged trips and its alerts.
 */
data class TripWithAlerts(
    val trip: TDTrip?,
    val mergedTrips: List<TDTrip>,
    val alerts: List<TDTripAlerts>
)
