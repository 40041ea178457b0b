/*
 * Fetches the trip for tripId on the IO dispatcher, then delivers it, or null, on the Main
 * dispatcher.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BTATripsRepositoryImpl.getTripData(
    tripId: Long, callback: CallBackListener<TripBOMyM?>?
) {
    val trip = withContext(Dispatchers.IO) { dbBTATripsDataSource.getTripData(tripId) }
    // The callback runs on Main whatever dispatcher the caller uses.
    withContext(Dispatchers.Main) { callback?.invoke(trip) }
}
