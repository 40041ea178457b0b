/*
 * Reads stored trips, filtered by the given category set, on the IO dispatcher and delivers them
 * to the optional callback on the caller's context.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BTATripsRepositoryImpl.loadBTATrips(
    callback: CallBackListener<List<TripBOMyM>>?,
    categories: Set<Int>?
) {
    val result = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.getAllBTATrips(categories)
    }
    callback?.invoke(result)
}
