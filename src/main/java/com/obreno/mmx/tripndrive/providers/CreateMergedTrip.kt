/*
 * Stores the merged trip and returns the first id create yields, else null.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TDTrip

suspend fun createMergedTrip(
  tripsDao: TripDao?,
  merged: TDTrip
): Long? {
  return tripsDao?.create(merged)?.firstOrNull()
}
