/*
 * Deletes the selected source trips, then reads back the merged trip by login, id and vin.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

suspend fun fetchMergedTrip(
  tripsDao: TripDao,
  selectedMerged: List<TripWithAlerts>,
  login: String,
  mergedId: Long,
  vin: String
): TripWithAlerts {
  // Throws if any selected entry has a null trip.
  tripsDao.delete(*selectedMerged.map { it.trip!! }.toTypedArray())
  // Throws if no trip matches mergedId.
  return tripsDao.getTripById(login, mergedId, vin)!!
}
