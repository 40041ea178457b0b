/*
 * Event-bus base class over a car's trips and alerts, keyed by VIN or car id. Reads such as
 * getLastTrip, listTrips and getCurrentAlerts return values directly, getTripPositions answers
 * through a callback, and reloadTrips and getLatestTrip suspend. updateTrip is overloaded for a
 * nullable TripWrapper and for a TripBOMyM, and registerBus and unregisterBus come as a pair.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

abstract class CarProtocolStrategyServiceDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun getLastTrip(vin: String, userCarMYM: UserCarMYM?): TripBOMyM?
    abstract fun setForceReload(isReload: Boolean)
    /**
     * Both dates and the car may be null.
     */
    abstract suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date?, userCarMYM: UserCarMYM?)
    /**
     * Unlike getLastTrip, this one suspends and takes only the VIN, and it may return null.
     */
    abstract suspend fun getLatestTrip(vin: String): TripBOMyM?
    abstract fun getEarliestTrip(vin: String): TripBOMyM?
    abstract fun listTripsByDatesAndCategories(vin: String, startDate: Date?, endDate: Date?, categories: List<Int>): List<TripBO>
    abstract fun updateTrips(vin: String, tripsCategory: List<TripBO>)
    /**
     * Positions go to the callback in a ResultEvent rather than being returned.
     */
    abstract fun getTripPositions(carID: String, tripId: Long, callback: (ResultEvent<List<TripPositionBOMyM>>) -> Unit)
    abstract fun updateTrip(tripBOWrapper: TripWrapper?)
    abstract fun unregisterBus()
    abstract fun registerBus()
    abstract fun deleteTrip(tripBOMyM: TripBOMyM)
    abstract fun updateTrip(tripBOMyM: TripBOMyM)
    abstract fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>)
    abstract fun listTrips(carId: String): List<TripBOMyM>?
    abstract fun getCurrentAlerts(vin: String): List<AlertBO>
    abstract fun getAlertTitle(vin: String, alertBO: AlertBO?): String?
}
