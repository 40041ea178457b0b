/*
 * Lists the trips merged under a login, id and vin, giving an empty list when no DAO exists.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

internal suspend fun unmergeTripsMerged(dao: TripDao?, login: String, id: Long, vin: String): List<TripWithAlerts> {
    return dao?.getTripsMerged(login, id, vin)  ?: emptyList()
}
