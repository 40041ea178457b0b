/*
 * Reads the latest trip on the IO dispatcher and hands it, possibly null, to the callback.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BTATripsRepositoryImpl.getLatestTrip(
    callback: CallBackListener<TripBOMyM?>?
) {
    val trip = withContext(Dispatchers.IO) { dbBTATripsDataSource.getLatestTrip() }
    // Runs on the caller's dispatcher, and a null callback drops the result.
    callback?.invoke(trip)
}
