package com.obreno.mmx.tripndrive.data.entities

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A trip together with its merged trips and its alerts.
 */
data class TripWithAlerts(
    @Embedded val trip: TDTrip?,
    @Relation(parentColumn = "_id", entityColumn = "merge_id") val mergedTrips: List<TDTrip>,
    @Relation(parentColumn = "_id", entityColumn = "trip_id") val alerts: List<TDTripAlerts>
)
