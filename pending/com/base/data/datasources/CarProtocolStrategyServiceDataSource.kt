package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

interface CarProtocolStrategyServiceDataSource {
    fun getLastTrip(vin: String, userCarMYM: UserCarMYM?): TripBOMyM?
    fun setForceReload(isReload: Boolean)
    suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date?, userCarMYM: UserCarMYM?)
    suspend fun getLatestTrip(vin: String): TripBOMyM?
    fun getEarliestTrip(vin: String): TripBOMyM?
    fun listTripsByDatesAndCategories(vin: String, startDate: Date?, endDate: Date?, categories: List<Int>): List<TripBO>
    fun updateTrips(vin: String, tripsCategory: List<TripBO>)
    fun getTripPositions(carID: String, tripId: Long, callback: (ResultEvent<List<TripPositionBOMyM>>) -> Unit)
    fun updateTrip(tripBOWrapper: TripWrapper?)
    fun unregisterBus()
    fun registerBus()
    fun deleteTrip(tripBOMyM: TripBOMyM)
    fun updateTrip(tripBOMyM: TripBOMyM)
    fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>)
    fun listTrips(carId: String): List<TripBOMyM>?
    fun getCurrentAlerts(vin: String): List<AlertBO>
    fun getAlertTitle(vin: String, alertBO: AlertBO?): String?
}
