/*
 * Clears all trips on the IO dispatcher, then, once deletion finishes, invokes the optional
 * callback back on the caller's context.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runDeleteAllTrips(
    callback: CallBackListener<Unit>?,
    impl: BTATripsRepositoryImpl,
) {
    withContext(Dispatchers.IO) { impl.dbBTATripsDataSource.deleteAllTrips() }
    // Skipped if the deletion throws, because the exception propagates out of withContext first.
    callback?.invoke(Unit)
}
