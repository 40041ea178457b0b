/*
 * Counts invalid trips between two dates, optionally limited to categories, querying on the IO
 * dispatcher and reporting through an optional callback.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

internal suspend fun BTATripsRepositoryImpl.countInvalidBTATripsByDate(callback: CallBackListener<Int>?, fromTimestamp: Date,
                                                      toTimeStamp: Date, categories: Set<Int>?) {
    val count = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.countInvalidBTATripsByDate(fromTimestamp, toTimeStamp, categories)
    }
    // Invoked only after the query has returned.
    callback?.invoke(count)
}
