/*
 * Deletes the merged trip, calls clearMergedIds for newIds, then removes the trip's alerts and
 * returns that result, or null without an alerts DAO.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.daos.TripDao

suspend fun removeMergedTripAndIds(
  tripsDao: TripDao?,
  login: String,
  mergedId: Long,
  vin: String,
  newIds: List<Long>,
  alertsDao: TripAlertsDao?
): Int? {
  // With a null trips DAO, only the alerts step runs.
  tripsDao?.removeTrip(login, mergedId, vin)
  //Remove merged ids if necessary
  tripsDao?.clearMergedIds(login, newIds, vin)
  //Remove alerts of trip
  return alertsDao?.removeAlertsForTrip(mergedId)
}
