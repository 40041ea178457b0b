/*
 * Writes a backend trip list to the local data source on the IO dispatcher, then passes that same
 * list to the callback.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BTATripsRepositoryImpl.insertBTATripsFromBO(
    callback: CallBackListener<List<TripBOMyM>>?,
    result: List<TripBOMyM>,
    fromTimestamp: Date
) {
    withContext(Dispatchers.IO) {
        // Clear old Trips if this is load from beginning
        if (fromTimestamp == Date(1L) && result.isNotEmpty()) {
            // An empty result skips the wipe, so stored trips survive a full reload that returns
            // nothing.
            dbBTATripsDataSource.deleteAllTrips()
        }
        // Insert trips from backend
        dbBTATripsDataSource.bulkInsertTrips(result)
    }
    callback?.invoke(result)
}
