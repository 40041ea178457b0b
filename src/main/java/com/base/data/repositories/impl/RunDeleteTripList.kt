/*
 * Deletes the listed trips one by one on the IO dispatcher, then signals the optional callback
 * once, only after every deletion has finished.
 */
package com.base.data.repositories.impl

import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runDeleteTripList(
    callback: CallBackListener<Unit>?,
    tripIdList: List<Long>,
    impl: BTATripsRepositoryImpl,
) {
    withContext(Dispatchers.IO) { deleteTripListOnIo(tripIdList, impl) }
    callback?.invoke(Unit)
}
