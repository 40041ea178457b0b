/*
 * Contract for reading trips, trip positions and alerts: the two trip reads report through a
 * nullable callback, while alerts come back from a suspend call as a ResultEvent.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.utils.CallBackListener

import java.util.Date

interface BOBTATripsDataSource {
    fun getBTATripsByDate(fromTimestamp: Date, toTimeStamp: Date, callback: CallBackListener<List<TripBOMyM>>?)
    fun getBTATripPositions(tripId: Long, callback: CallBackListener<List<TripPositionBOMyM>>?)
    suspend fun getBTAAlerts(): ResultEvent<List<AlertBOMYM>>
}
