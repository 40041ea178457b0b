/*
 * Deletes one trip through deleteTripOnIo on the IO dispatcher, discards its Int result, then
 * invokes the optional callback on the caller's context.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runDeleteTrip(
    callback: CallBackListener<Unit>?,
    impl: BTATripsRepositoryImpl,
    tripId: Long,
) {
    withContext(Dispatchers.IO) { deleteTripOnIo(impl, tripId) }
    callback?.invoke(Unit)
}
