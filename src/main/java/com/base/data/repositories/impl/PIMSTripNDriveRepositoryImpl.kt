/*
 * Routes trip-and-drive requests for the current car to one of two backends. When the car helper
 * data source reports that the car uses BTA, trip queries, counts, deletions and position lookups
 * go to the BTA trips repository; otherwise they go to the PIMS trip data source. The mode is
 * queried again on every call, so a change takes effect on the next request without rebuilding
 * this object. Observables, subscriptions, fuel price, import, export, alert titles and privacy
 * status are served by the PIMS data source whichever mode is active.
 */
package com.base.data.repositories.impl

import android.net.Uri

import com.base.data.datasources.MMXCarHelperDataSource
import com.base.data.datasources.pims.PIMSTripNDriveDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.repository.BTATripsRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.util.Date

/**
 * Keeps no state beyond the three injected collaborators. Each overload without categories passes
 * null, and the chosen backend decides what null categories mean.
 */
class PIMSTripNDriveRepositoryImpl(
    private val pimsTripNDriveDataSource: PIMSTripNDriveDataSource,
    private val btaTripsRepository: BTATripsRepository,
    private val mmxCarHelperDataSource: MMXCarHelperDataSource
) : PIMSTripNDriveRepository {
    override fun getConnectionObservable(): GenericObservable<TnDConnection> {
        return pimsTripNDriveDataSource.getConnectionObservable()
    }

    override fun getTripObservable(): GenericObservable<TripBOMyM> {
        return pimsTripNDriveDataSource.getTripObservable()
    }

    override fun getImportedTripsObservable(): GenericObservable<TripImportResult> {
        return pimsTripNDriveDataSource.getImportedTripsObservable()
    }

    override fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>?) {
        // The BTA branch receives only the trip, so the routing rests entirely on the current mode
        // and not on anything inside the trip.
        if (isCarUsingBTA()) {
            btaTripsRepository.updateTrip(trip, callback)
        } else {
            pimsTripNDriveDataSource.updateTrip(trip, callback)
        }
    }

    override fun listTrips(carID: String, categories: Set<Int>?, callback: CallBackListener<List<TripBOMyM>>?) {
        if (isCarUsingBTA()) {
            // carID is not passed on in the BTA branch; only the categories and callback reach the
            // BTA repository.
            btaTripsRepository.getBTATrips(categories, callback)
        } else {
            pimsTripNDriveDataSource.listTrips(carID, categories, callback)
        }
    }

    override fun listTrips(carID: String, callback: CallBackListener<List<TripBOMyM>>?) {
        // The two-argument form adds null categories and goes through the same BTA/PIMS choice as
        // the full overload.
        listTrips(carID, null, callback)
    }

    override fun countTrips(carID: String, callback: CallBackListener<Int>) {
        countTrips(carID, null, callback)
    }

    override fun countTrips(carID: String, categories: Set<Int>?, callback: CallBackListener<Int>) {
        if (isCarUsingBTA()) {
            btaTripsRepository.countBTATrips(categories, callback)
        } else {
            pimsTripNDriveDataSource.countTrips(carID, categories, callback)
        }
    }

    override fun countInvalidTrips(carID: String, callback: CallBackListener<Int>?) {
        countInvalidTrips(carID, null, callback)
    }

    override fun countInvalidTrips(carID: String, categories: Set<Int>?, callback: CallBackListener<Int>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.countInvalidTrips(categories, callback)
        } else {
            pimsTripNDriveDataSource.countInvalidTrips(carID, categories, callback)
        }
    }

    override fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<List<TripBOMyM>>?) {
        listTripsByDates(carID, startDate, endDate, null, callback)
    }

    override fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<List<TripBOMyM>>?) {
        if (isCarUsingBTA()) {
            // BTA needs non-null dates, so a null start becomes Date(1), one millisecond after the
            // epoch, and a null end becomes the current time. For example, a call with both null
            // asks BTA for every trip from 1970 up to now. PIMS receives the nulls unchanged.
            btaTripsRepository.getBTATripsByDate(startDate?: Date(1), endDate?: Date(), categories, callback)
        } else{
            pimsTripNDriveDataSource.listTripsByDates(carID, startDate, endDate, categories, callback)
        }
    }

    override fun countTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<Int>?) {
        countTripsByDates(carID, startDate, endDate, null, callback)
    }

    override fun countTripsByDates(carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<Int>?) {
        if (isCarUsingBTA()) {
            // The same null-date defaults as the trip listing apply here: start Date(1) and end
            // now, for BTA only.
            btaTripsRepository.countBTATripsByDate(startDate?: Date(1), endDate?: Date(), categories, callback)
        } else {
            pimsTripNDriveDataSource.countTripsByDates(carID, startDate, endDate, categories, callback)
        }
    }

    override fun countInvalidTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<Int>?) {
        countInvalidTripsByDates(carID, startDate, endDate, null, callback)
    }

    override fun countInvalidTripsByDates(carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<Int>?) {
        if (isCarUsingBTA()) {
            // The null-date defaults again apply only to BTA; PIMS receives the original nullable
            // dates.
            btaTripsRepository.countInvalidBTATripsByDate(startDate?: Date(1), endDate?: Date(), categories, callback)
        } else {
            pimsTripNDriveDataSource.countInvalidTripsByDates(carID, startDate, endDate, categories, callback)
        }
    }

    override fun getLatestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.getLatestTrip(callback)
        } else {
            pimsTripNDriveDataSource.getLatestTrip(carID, callback)
        }
    }

    override suspend fun getLatestTrip(vin: String): ResultEvent<TripBOMyM?> {
        if (isCarUsingBTA()) {
            // The BTA result is wrapped in Success directly. Nothing here catches exceptions, so
            // an exception thrown by the BTA call propagates out of this suspend function instead
            // of becoming an error result.
            return ResultEvent.Success(btaTripsRepository.getLatestTrip())
        } else {
            return pimsTripNDriveDataSource.getLatestTrip(vin)
        }
    }

    override suspend fun getCurrentAlerts(vin: String): ResultEvent<List<AlertBOMYM>> {
        if (isCarUsingBTA()) {
            // In BTA mode the alerts are read from the BTA database, and vin is not used.
            return ResultEvent.Success(btaTripsRepository.getBTAAlertsFromDB())
        } else {
            return pimsTripNDriveDataSource.getCurrentAlerts(vin)
        }
    }

    override fun unsubscribeTrip(callback: CallBackListener<Unit>?) {
        // Unsubscribing has no BTA branch and always reaches the PIMS data source, matching
        // subscribeTrip.
        pimsTripNDriveDataSource.unsubscribeTrip(callback)
    }

    override fun unsubscribeConnection(callback: CallBackListener<Unit>?) {
        pimsTripNDriveDataSource.unsubscribeConnection(callback)
    }

    override fun getEarliestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.getEarliestTrip(callback)
        }else {
            pimsTripNDriveDataSource.getEarliestTrip(carID, callback)
        }
    }

    override fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBOMyM?>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.getTripData(idTrip, callback)
        }else {
            pimsTripNDriveDataSource.getTripData(carID, idTrip, callback)
        }
    }

    override fun listTripsByDatesAndCategory(
        carID: String,
        startDate: Date,
        endDate: Date,
        category: Int,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        if (isCarUsingBTA()) {
            btaTripsRepository.getTripsByDatesAndCategory(startDate, endDate, category, callback)
        } else {
            pimsTripNDriveDataSource.listTripsByDatesAndCategory(carID, startDate, endDate, category, callback)
        }
    }

    override fun mergeTrips(carID: String, trips: List<TripBOMyM>, callback: CallBackListener<TripBOMyM?>?) {
        if (isCarUsingBTA()) {
            // Merging has no BTA counterpart, so in BTA mode the callback gets a Failure carrying
            // ERROR_UNEXPECTED. With a null callback the call does nothing.
            callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
        } else {
            pimsTripNDriveDataSource.mergeTrips(carID, trips, callback)
        }
    }

    override fun deleteTrip(carID: String, tripId: Long, callback: CallBackListener<Unit>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.deleteTrip(tripId, callback)
        } else {
            pimsTripNDriveDataSource.deleteTrip(carID, tripId, callback)
        }

    }


    override fun deleteTripList(carID: String, tripIdList: List<Long>, callback: CallBackListener<Unit>) {
        if (isCarUsingBTA()) {
            btaTripsRepository.deleteTripList(tripIdList, callback)
        } else {
            // toMutableList builds a new list for the PIMS call, so any change the data source
            // makes to that list does not touch the caller's list.
            pimsTripNDriveDataSource.deleteTripList(carID, tripIdList.toMutableList(), callback)
        }
    }

    override fun deleteAllTrips(carID: String, callback: CallBackListener<Unit>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.deleteAllTrips(callback)
        } else {
            pimsTripNDriveDataSource.deleteAllTrips(carID, callback)
        }
    }

    override fun subscribeTrip(carID: String, callback: CallBackListener<Unit>) {
        // Subscribing always goes to PIMS whatever the mode; trips then arrive through
        // getTripObservable.
        pimsTripNDriveDataSource.subscribeTrip(carID, callback)
    }

    override fun subscribeConnection(callback: CallBackListener<Unit>) {
        pimsTripNDriveDataSource.subscribeConnection(callback)
    }

    override fun setFuelPrice(vin: String, fuelPrice: Float, callback: CallBackListener<Unit>?) {
        // The fuel price is set only through PIMS, keyed by vin, even when trips come from BTA.
        pimsTripNDriveDataSource.setFuelPrice(vin, fuelPrice, callback)
    }

    override fun getTripPositions(carID: String, idTrip: Long, callback: CallBackListener<List<TripPositionBOMyM>>?) {
        if (isCarUsingBTA()) {
            btaTripsRepository.getBTATripPositions(idTrip, callback)
        } else {
            pimsTripNDriveDataSource.getTripPositions(carID, idTrip, callback)
        }
    }

    override fun importTrips(uri: Uri, callback: CallBackListener<TripImportResult>?) {
        pimsTripNDriveDataSource.importTrips(uri, callback)
    }

    override fun exportTrips(callback: CallBackListener<String>?) {
        pimsTripNDriveDataSource.exportTrips(callback)
    }

    override fun getAlertTitle(alert: AlertBO): String {
        return pimsTripNDriveDataSource.getAlertTitle(alert)
    }

    /**
     * Not cached: each routed method asks the car helper data source afresh.
     */
    private fun isCarUsingBTA(): Boolean {
        return mmxCarHelperDataSource.isCarUsingBTA()
    }

    override fun getTripMigrationEventObservable(): GenericObservable<String> {
        return pimsTripNDriveDataSource.getTripMigrationEventObservable()
    }

    override fun getPrivacyStatusObservable(): GenericObservable<String> {
        return pimsTripNDriveDataSource.getPrivacyStatusObservable()
    }

    override fun setPrivacyStatusObservable(privacyState: String) {
        // Returns the Unit produced by the data source call.
        return pimsTripNDriveDataSource.setPrivacyStatusObservable(privacyState)
    }

    override fun subscribeTripNotificationEvent(callback: CallBackListener<Unit>?) {
        // Despite its name, this method forwards to the data source's trip migration subscription,
        // which unsubscribeTripMigrationEvents reverses.
        pimsTripNDriveDataSource.subscribeTripMigrationEvents(callback)
    }

    override fun unsubscribeTripMigrationEvents(callback: CallBackListener<Unit>?) {
        pimsTripNDriveDataSource.unsubscribeTripMigrationEvents(callback)
    }
}
