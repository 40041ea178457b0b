/*
 * Counts stored trips in the given categories without blocking the calling thread.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BTATripsRepositoryImpl.countBTATrips(callback: CallBackListener<Int?>?, categories: Set<Int>) {
    val count = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.countAllBTATrips(categories)
    }
    // Runs back on the caller's context after the query; a null callback discards the count.
    callback?.invoke(count)
}
