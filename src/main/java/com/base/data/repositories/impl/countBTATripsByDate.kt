/*
 * Counts trips between two dates, optionally limited to categories, and reports the count through
 * a callback.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

internal suspend fun BTATripsRepositoryImpl.countBTATripsByDate(callback: CallBackListener<Int>?, fromTimestamp: Date,
                                               toTimeStamp: Date, categories: Set<Int>?) {
    val count = withContext(Dispatchers.IO) {
        // The categories set may be null here; the data source decides what null means.
        dbBTATripsDataSource.countBTATripsByDate(fromTimestamp, toTimeStamp, categories)
    }
    callback?.invoke(count)
}
