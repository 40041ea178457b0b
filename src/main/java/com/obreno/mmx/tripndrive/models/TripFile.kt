/*
 * Wraps a list of trips, each paired with its alerts, as one value.
 */
package com.obreno.mmx.tripndrive.models

import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

data class TripFile(val trips: List<TripWithAlerts>)
