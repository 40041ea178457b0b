package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

/**
 * Mutates newIds in place; a null tripsDao throws once any trip is selected.
 */
suspend fun mergeTripIds(
  tripsDao: TripDao?,
  login: String,
  vin: String,
  selectedMerged: List<TripWithAlerts>,
  newIds: MutableList<Long>
): List<TripWithAlerts>? {
  selectedMerged.forEach {
    // Ids of the trips previously merged into this one replace its own id
    val mergedIds = tripsDao?.getTripsMerged(
      login,
      it.trip!!.id,
      vin
    )!!.map { merged -> merged.trip!!.id }
    // Only the first occurrence is removed.
    newIds.remove(it.trip!!.id)
    newIds.addAll(mergedIds)
  }
  return tripsDao?.getTripsByIds(login, newIds, vin)
}
