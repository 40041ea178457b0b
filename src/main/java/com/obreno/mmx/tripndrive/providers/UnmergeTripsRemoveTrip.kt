/*
 * Deletes one trip for a login, id and vin, reporting 0 when no DAO is present.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao

internal suspend fun unmergeTripsRemoveTrip(dao: TripDao?, login: String, id: Long, vin: String): Int {
    return dao?.removeTrip(login, id, vin) ?: 0
}
