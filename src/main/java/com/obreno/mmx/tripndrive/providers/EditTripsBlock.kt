/*
 * Loads the trips of one login and vin, overwrites only the fields given a non-null value, saves
 * them in one update and reads them back. Any mismatch with the requested ids ends in a Failure
 * carrying those ids.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.warning

import kotlinx.coroutines.CoroutineScope

/**
 * To edit the category and prices of trips
 *
 * @param login User login
 */
internal suspend fun editTripsBlock(
    scope: CoroutineScope,
    tripsDao: TripDao,
    login: String,
    ids: List<Long>,
    vin: String,
    category: String?,
    priceFuel: Float?,
    priceElectric: Float?
): TNDResult<List<TripWithAlerts>?> {
    val trips = tripsDao.findTripByIdsAndVin(
        login, ids, vin
    )
    // A missing id shrinks the result: ids [1,2,3] finding two trips fails before anything is
    // written.
    if (trips == null || trips.size != ids.size) {
        scope.warning("editTrip", "trips not match, size expected: ${ids.size}, trips: $trips")
        return TNDResult.Failure(
            TNDError.editTripError(
                ids
            )
        )
    }

    trips.forEach { trip ->
        category?.let { cat ->
            trip.category = cat
        }
        priceFuel?.let { price ->
            trip.priceFuel = price
        }
        priceElectric?.let { price ->
            trip.priceElectric = price
        }
    }

    val nbAffected = tripsDao.update(
        *trips.toTypedArray()
    )
    // trips.size equals ids.size here, so a partial update also fails.
    if (nbAffected != trips.size) {
        scope.warning(
            "editTrip", "trips not match after update, expected: ${ids.size}, affected: $nbAffected"
        )
        return TNDResult.Failure(
            TNDError.editTripError(
                ids
            )
        )
    }

    // Reloading returns what the database stored rather than the edited objects.
    val updatedTrips = tripsDao.getTripsByIds(
        login, ids, vin
    )
    return TNDResult.Success(updatedTrips)
}
