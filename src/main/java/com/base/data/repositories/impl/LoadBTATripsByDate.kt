/*
 * Fetches stored trips between two dates, optionally narrowed by categories, on the IO dispatcher
 * and passes them to the callback.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BTATripsRepositoryImpl.loadBTATripsByDate(
    callback: CallBackListener<List<TripBOMyM>>?,
    fromTimestamp: Date,
    toTimeStamp: Date,
    categories: Set<Int>?
) {
    val result = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.getBTATripsByDate(fromTimestamp, toTimeStamp, categories)
    }
    // Runs only after the IO read finishes, outside the IO context.
    callback?.invoke(result)
}
