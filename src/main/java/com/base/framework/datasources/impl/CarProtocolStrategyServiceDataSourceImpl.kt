/*
 * Wraps the trip and alert calls of pimsFacadeDataSource for the app layer. Protocol trips
 * (TripBO, TripPositionBO) become MyM entities through toMyM, using the category map from
 * tripCategoryRepository, and turn back into protocol form through toMMX for deletes, updates and
 * merges. Several calls catch UnknownCarException and then log it, return null, report a failure
 * or pass the car to carHelperDataSource.handleUnknownCarProtocol. Trip positions arrive
 * asynchronously: getTripPositions stores the caller's callback, and the later success or error
 * event from the bus invokes it, so the object must be registered through registerBus for those
 * events to reach it.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.CarProtocolStrategyServiceDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMyM
import com.base.domain.repository.TripCategoryRepository
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.trips.TripWrapper

import de.greenrobot.event.EventBus

import java.util.Date

class CarProtocolStrategyServiceDataSourceImpl constructor(
    private val pimsFacadeDataSource: PimsFacadeDataSource,
    private val carHelperDataSource: CarHelperDataSource,
    private val tripCategoryRepository: TripCategoryRepository,
    bus: EventBus
) : CarProtocolStrategyServiceDataSource(bus) {

    // Receives the result of the last getTripPositions request, delivered through the event bus
    private var callback: ((ResultEvent<List<TripPositionBOMyM>>) -> kotlin.Unit)? = null

    /**
     * Returns null in two cases: the facade has no latest trip, or the car's protocol is unknown.
     * In the second case a non-null userCarMYM is also handed to handleUnknownCarProtocol.
     */
    override fun getLastTrip(vin: String, userCarMYM: UserCarMYM?): TripBOMyM? {
        try {
            return pimsFacadeDataSource.getLatestTrip(vin)?.let { latestTrip ->
                latestTrip.toMyM(tripCategoryRepository.categoriesByIds)
            }
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "getCarInfoCompat", "Unknown protocol for car, VIN =$vin")
            if (userCarMYM != null) {
                carHelperDataSource.handleUnknownCarProtocol(userCarMYM)
            }
        }
        return null
    }

    override fun setForceReload(isReload: Boolean) {
        pimsFacadeDataSource.setForceReload(isReload)
    }

    /**
     * When userCarMYM is null, the UnknownCarException is caught and nothing else happens. Unlike
     * getLastTrip, this path writes no log entry.
     */
    override suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date?, userCarMYM: UserCarMYM?) {
        try {
            pimsFacadeDataSource.reloadTrips(vin, startDate, endDate)
        } catch (e: UnknownCarException) {
            if (userCarMYM != null) {
                carHelperDataSource.handleUnknownCarProtocol(userCarMYM)
            }
        }
    }

    /**
     * Maps the trip the same way as getLastTrip but has no catch, so an UnknownCarException
     * reaches the caller.
     */
    override suspend fun getLatestTrip(vin: String): TripBOMyM? {
        return pimsFacadeDataSource.getLatestTrip(vin)?.let { latestTrip ->
            latestTrip.toMyM(tripCategoryRepository.categoriesByIds)
        }
    }

    override fun getEarliestTrip(vin: String): TripBOMyM? {
        return pimsFacadeDataSource.getEarliestTrip(vin).let { earliestTrip ->
            earliestTrip.toMyM(tripCategoryRepository.categoriesByIds)
        }
    }

    override fun listTripsByDatesAndCategories(vin: String, startDate: Date?, endDate: Date?, categories: List<Int>): List<TripBO> {
        return pimsFacadeDataSource.listTripsByDatesAndCategories(vin, startDate, endDate, categories)
    }

    override fun updateTrips(vin: String, tripsCategory: List<TripBO>) {
        pimsFacadeDataSource.updateTrips(vin, tripsCategory)
    }

    /**
     * Only the most recent callback is kept. A second request made before the first result arrives
     * replaces it, and the pending result then goes to the newer callback. If the facade throws
     * UnknownCarException, the callback is invoked at once with ERROR_UNEXPECTED and the exception
     * attached.
     */
    override fun getTripPositions(carID: String, tripId: Long, callback: (ResultEvent<List<TripPositionBOMyM>>) -> Unit) {
        try {
            this.callback = callback
            pimsFacadeDataSource.getTripPositions(carID, tripId)
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "getTripPositionsError", e.toString())
            callback(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, throwable = e))
        }
    }

    /**
     * A null wrapper does nothing. An UnknownCarException is logged and not rethrown, so the
     * caller cannot tell that the update failed.
     */
    override fun updateTrip(tripBOWrapper: TripWrapper?) {
        try {
            tripBOWrapper?.let {
                pimsFacadeDataSource.updateTrip(it.data)
            }
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "updateTripError", e.toString())
        }

    }

    /**
     * As a greenrobot onEvent handler this runs on the thread that posted the event. If no
     * callback has been stored yet, the converted positions are discarded.
     */
    fun onEvent(event: CarProtocolStrategyGetTripPositionsSuccessEvent) {
        val data = event.positionBOs
        val successEvent = ResultEvent.Success(getTripPoditionBOMyMList(data))
        this.callback?.let {
            it.invoke(successEvent)
        }
    }

    /**
     * Converts each position in input order, so an empty list from the event gives an empty
     * result.
     */
    private fun getTripPoditionBOMyMList(classList: List<TripPositionBO>): List<TripPositionBOMyM> {
        val list = mutableListOf<TripPositionBOMyM>()
        classList.forEach {
            list.add(it.toMyM())
        }
        return list
    }

    /**
     * The failure carries only the event's error code, with no throwable, unlike the synchronous
     * failure in getTripPositions.
     */
    fun onEvent(error: CarProtocolStrategyGetTripPositionsErrorEvent) {
        val errorEvent = ResultEvent.Failure(error.errorCode)
        this.callback?.let {
            it.invoke(errorEvent)
        }
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    /**
     * Takes the car id from the converted protocol trip, so both arguments come from the same
     * toMMX result.
     */
    override fun deleteTrip(tripBOMyM: TripBOMyM) {
        val tripBO = tripBOMyM.toMMX()
        pimsFacadeDataSource.deleteTrip(tripBO.carID, tripBO)
    }

    override fun updateTrip(tripBOMyM: TripBOMyM) {
        tripBOMyM.toMMX().also {
            pimsFacadeDataSource.updateTrip(it)
        }
    }

    /**
     * Converts every selected trip and keeps the order of the selection.
     */
    override fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>) {
        val selectedTrips = selectedTripsList.map {
            it.toMMX()
        }
        pimsFacadeDataSource.mergeTrips(vin, selectedTrips)
    }

    /**
     * A null result means the car's protocol is unknown. This is distinct from an empty list,
     * which means the facade returned no trips.
     */
    override fun listTrips(carId: String): List<TripBOMyM>? {
        return try {
            val listTrips = pimsFacadeDataSource.listTrips(carId)
            getTripBOMyMList(listTrips)
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "listTripsError", e.toString())
            null
        }
    }

    override fun getCurrentAlerts(vin: String): List<AlertBO> {
        return pimsFacadeDataSource.getCurrentAlerts(vin)
    }

    override fun getAlertTitle(vin: String, alertBO: AlertBO?): String? {
        return pimsFacadeDataSource.getAlertTitle(vin, alertBO)
    }

    /**
     * Reads categoriesByIds once and reuses it for every trip instead of fetching it per element.
     */
    private fun getTripBOMyMList(listTrips: List<TripBO>): List<TripBOMyM> {
        val categories = tripCategoryRepository.categoriesByIds
        return listTrips.map { it.toMyM(categories) }
    }
}
