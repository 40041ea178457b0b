/*
 * Saves the trip on the IO dispatcher, then passes the same trip object to the callback.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BTATripsRepositoryImpl.updateTrip(
    trip: TripBOMyM, callback: CallBackListener<TripBOMyM?>?
) {
    withContext(Dispatchers.IO) { dbBTATripsDataSource.updateTrip(trip) }
    // The callback receives the argument itself, not a value reread from the database.
    callback?.invoke(trip)
}
