/*
 * Reads the earliest stored trip on the IO dispatcher and hands it to the callback; the function
 * is private to this file.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun BTATripsRepositoryImpl.loadEarliestTrip(
    callback: CallBackListener<TripBOMyM>?
) {
    val dbTrip = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.getEarliestTrip()
    }
    callback?.invoke(dbTrip)
}
