/*
 * Counts invalid trips in the given categories on the IO dispatcher and passes the count to the
 * optional callback.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BTATripsRepositoryImpl.countInvalidTrips(callback: CallBackListener<Int>?, categories: Set<Int>) {
    val count = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.countAllInvalidTrips(categories)
    }
    callback?.invoke(count)
}
