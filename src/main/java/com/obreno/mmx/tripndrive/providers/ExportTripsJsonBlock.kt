package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.utils.IOTripsHelper
import com.obreno.mmx.tripndrive.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope

/**
 * Export all trips in JSON format
 *
 * @param login User login
 * @return The list of trips in JSON format
 */
internal suspend fun exportTripsJsonBlock(
    scope: CoroutineScope,
    tripsDao: TripDao?,
    login: String
): String? {

    // A null DAO or no trips gives an empty list, so the export still runs on zero trips.
    val trips = tripsDao?.getAllTripsForExport(login) ?: listOf()
    scope.debug("exportTrips", "${trips.size.toString()} trips found to export")

    return IOTripsHelper.export(trips)
}
