/*
 * Writes the trip rows of already merged trips back in one update.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

internal suspend fun unmergeTripsAffected(dao: TripDao?, tripsMerged: List<TripWithAlerts>): Int? {
    // Because of the safe call, the mapping runs only when a DAO exists, and `!!` throws on any
    // entry without a trip.
    return dao?.update(*tripsMerged.map { it.trip!! }.toTypedArray())
}
