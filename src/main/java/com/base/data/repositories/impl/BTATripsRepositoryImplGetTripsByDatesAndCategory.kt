/*
 * Asks the database for trips matching a start date, end date and category on the IO dispatcher,
 * then hands the resulting list to the callback.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BTATripsRepositoryImpl.getTripsByDatesAndCategory(
    startDate: Date, endDate: Date, category: Int, callback: CallBackListener<List<TripBOMyM>>?
) {
    // Suspends only this coroutine, so the caller's thread is never blocked by the query.
    val trips = withContext(Dispatchers.IO) {
        dbBTATripsDataSource.getTripsByDatesAndCategory(
            startDate, endDate, category
        )
    }

    // The list is passed through unchanged on the caller's dispatcher.
    callback?.invoke(trips)
}
