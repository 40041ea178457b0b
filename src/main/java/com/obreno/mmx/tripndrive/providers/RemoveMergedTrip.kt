/*
 * Deletes the merged trip, then its alerts, returning the removeAlertsForTrip result, or null when
 * the alerts DAO is null.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.daos.TripDao

suspend fun removeMergedTrip(
  tripsDao: TripDao?,
  login: String,
  mergedId: Long,
  vin: String,
  alertsDao: TripAlertsDao?
): Int? {
  tripsDao?.removeTrip(login, mergedId, vin)
  //Remove alerts of trip
  return alertsDao?.removeAlertsForTrip(mergedId)
}
