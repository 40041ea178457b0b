/*
 * Inserts all merged alerts in one create call and returns their ids, or an empty list when the
 * DAO is null.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts

suspend fun insertMergedAlerts(
  alertsDao: TripAlertsDao?,
  mergedAlerts: List<TDTripAlerts>
): List<Long> {
  return alertsDao?.create(*mergedAlerts.toTypedArray()) ?: emptyList()
}
