package com.base.domain.repository

import android.net.Uri
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.util.Date

/**
 * Almost every call returns Unit and reports only through its optional CallBackListener, so
 * passing null discards the outcome. The observables below are the other way to receive data.
 */
interface PIMSTripNDriveRepository {

    /*         GETTERS         */
    suspend fun getCurrentAlerts(vin: String) : ResultEvent<List<AlertBOMYM>>
    // GET EARLIEST TRIP DATE
    fun getEarliestTrip(carID: String, callback: CallBackListener<TripBOMyM?>? = null)
    // GET LATEST TRIPS DATA
    fun getLatestTrip(carID: String, callback: CallBackListener<TripBOMyM?>? = null)
    /**
     * Same name as the callback form above, but this one suspends and returns a ResultEvent. With
     * a single argument, Kotlin prefers the overload that needs no default value, so
     * getLatestTrip(id) binds here; passing a callback selects the other form.
     */
    suspend fun getLatestTrip(vin : String ) : ResultEvent<TripBOMyM?>
    // FUEL PRICE
    fun setFuelPrice(vin: String, fuelPrice: Float, callback: CallBackListener<Unit>? = null)
    // SETTER POUR PRIVACY STATUS
    fun setPrivacyStatusObservable(privacyState: String)
    // EXPORT TRIPS :
    fun exportTrips(callback: CallBackListener<String>? = null)
    // IMPORT TRIPS :
    fun importTrips(uri: Uri, callback: CallBackListener<TripImportResult>? = null)

    /**
     * DATABASE COMMANDS :
     */
    // FETCH TRIP FROM ID
    fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBOMyM?>? = null)
    // FETCH POSITIONS FROM TRIPID
    fun getTripPositions(carID: String, idTrip: Long, callback: CallBackListener<List<TripPositionBOMyM>>? = null)
    //FETCH TRIPS WITHOUT CATEGORY FILTER
    fun listTrips(carID: String, callback: CallBackListener<List<TripBOMyM>>? = null)
    //FETCH TRIPS WITH CATEGORY FILTER
    fun listTrips(carID: String, categories: Set<Int>? = null, callback: CallBackListener<List<TripBOMyM>>? = null)
    //FETCH TRIPS WITHOUT BY DATE WITHOUT CATEGORY FILTER
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<List<TripBOMyM>>? = null)
    //FETCH TRIPS WITHOUT BY DATE WITH CATEGORY FILTER
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>? = null, callback: CallBackListener<List<TripBOMyM>>? = null)
    //FETCH TRIPS WITHOUT BY DATE AND CATEGORY
    fun listTripsByDatesAndCategory( carID: String, startDate: Date, endDate: Date, category: Int, callback: CallBackListener<List<TripBOMyM>>? = null )
    //TRIP OBSERVABLE
    fun getTripObservable(): GenericObservable<TripBOMyM>
    // COUNT TRIPS WITHOUT CATEGORY FILTER
    fun countTrips(carID: String, callback: CallBackListener<Int>)
    // COUNT TRIPS WITH CATEGORY FILTER
    fun countTrips(carID : String, categories: Set<Int>? = null, callback: CallBackListener<Int>)
    // COUNT TRIPS BY DATE WITHOUT CATEGORY FILTER
    fun countTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<Int>? = null)
    //COUNT TRIPS BY DATE WITH CATEGORY FILTER
    fun countTripsByDates(carID : String, startDate: Date?, endDate: Date?, categories: Set<Int>? = null, callback: CallBackListener<Int>? = null)
    // COUNT INVALID TRIPS WITHOUT CATEGORY FILTER
    fun countInvalidTrips(carID: String, callback: CallBackListener<Int>? = null)
    // COUNT INVALID TRIPS WITH CATEGORY FILTER
    fun countInvalidTrips(carID : String, categories: Set<Int>? = null, callback: CallBackListener<Int>? = null)
    // COUNT INVALID TRIPS BY DATE WITHOUT CATEGORY FILTER
    fun countInvalidTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<Int>? = null)
    //COUNT INVALID TRIPS BY DATE WITH CATEGORY FILTER
    fun countInvalidTripsByDates(carID : String, startDate: Date?, endDate: Date?, categories: Set<Int>? = null, callback: CallBackListener<Int>? = null)
    // DELETE SINGLE TRIPS FOR STRING ID
    fun deleteTrip(carID: String, tripId: Long, callback: CallBackListener<Unit>? = null)
    // DELETE LIST OF TRIP FOR STRING ID
    fun deleteTripList(carID: String, tripIdList: List<Long>, callback: CallBackListener<Unit>)
    // DELETE ALL TRIPS FOR STRING ID
    fun deleteAllTrips(carID: String, callback: CallBackListener<Unit>? = null)



    /**
     * USEFUL TOOLS :
     */
    fun getAlertTitle(alert: AlertBO) : String

    /*         SUBSCRIBER      */
    fun subscribeTrip(carID: String, callback: CallBackListener<Unit>)
    /**
     * Unlike subscribeTrip and subscribeConnection, this one accepts a null callback.
     */
    fun subscribeTripNotificationEvent(callback: CallBackListener<Unit>? = null)
    fun subscribeConnection(callback: CallBackListener<Unit>)
    /**
     * The unsubscribe calls take no carID, so none of them is scoped to one vehicle the way
     * subscribeTrip is.
     */
    fun unsubscribeTripMigrationEvents(callback: CallBackListener<Unit>? = null)
    fun unsubscribeConnection(callback: CallBackListener<Unit>? = null)
    /**
     * Only the callback is given, with no trip or car key, so this call names no particular
     * subscription.
     */
    fun unsubscribeTrip(callback: CallBackListener<Unit>? = null)
    // PRIVACY STATUS OBSERVABLE
    fun getPrivacyStatusObservable(): GenericObservable<String>

    //CONNECTION STATUS OBSERVABLE
    fun getConnectionObservable(): GenericObservable<TnDConnection>

    // IMPORTED TRIPS OBSERVABLE
    fun getImportedTripsObservable(): GenericObservable<TripImportResult>

    // TRIP MIGRATION EVENT OBSERVABLE
    fun getTripMigrationEventObservable(): GenericObservable<String>

    /**
     * Takes the whole trip rather than a carID and trip id. The callback receives a TripBOMyM, so
     * callers can use the returned trip instead of the argument they passed.
     */
    fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>? = null)
    /**
     * A list of trips goes in and one TripBOMyM comes back through the callback. Nothing in this
     * signature limits the list size or rejects an empty list.
     */
    fun mergeTrips(carID : String, trips :List<TripBOMyM>, callback: CallBackListener<TripBOMyM?>? = null)
}
