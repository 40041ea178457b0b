/*
 * Declares the trip data source contract: observables that push trips, import results, connection
 * state, migration events and privacy status, plus calls that query, count, update, merge, delete,
 * import and export trips for a car. Most calls report through a CallBackListener, often nullable
 * and defaulting to null, while the two suspend functions return a ResultEvent instead.
 */
package com.base.data.datasources.pims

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

interface PIMSTripNDriveDataSource {
    fun getTripObservable(): GenericObservable<TripBOMyM>
    fun getImportedTripsObservable(): GenericObservable<TripImportResult>
    fun getConnectionObservable(): GenericObservable<TnDConnection>
    fun getTripMigrationEventObservable(): GenericObservable<String>
    fun getPrivacyStatusObservable(): GenericObservable<String>
    /**
     * This is the only setter among the observable members, and it takes the privacy status as a
     * plain String.
     */
    fun setPrivacyStatusObservable(value: String)

    fun subscribeTrip(carID: String, callback: CallBackListener<Unit>?)
    /**
     * Unlike subscribeTrip, this takes no car ID, and its callback defaults to null.
     */
    fun unsubscribeTrip(callback: CallBackListener<Unit>? = null)
    fun subscribeTripMigrationEvents(callback: CallBackListener<Unit>?)
    fun unsubscribeTripMigrationEvents(callback: CallBackListener<Unit>?)
    fun setFuelPrice(vIN: String, fuelPrice: Float, callback: CallBackListener<Unit>? = null)
    /**
     * The callback's result type is a nullable TripBOMyM, so handlers must accept a null trip.
     */
    fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBOMyM?>?)
    fun getTripPositions(vIN: String, tripId: Long, callback: CallBackListener<List<TripPositionBOMyM>>? = null)
    fun deleteTrip(vIN: String, tripId: Long, callback: CallBackListener<Unit>? = null)
    /**
     * The IDs arrive as a MutableList<Long>, not a read-only List.
     */
    fun deleteTripList( carID: String, tripIdList: MutableList<Long>, callback: CallBackListener<Unit>? )
    fun deleteAllTrips(vin: String, callback: CallBackListener<Unit>? = null)
    fun getEarliestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?)
    fun getLatestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?)
    fun subscribeConnection(callback: CallBackListener<Unit>?)
    fun unsubscribeConnection(callback: CallBackListener<Unit>?)
    /**
     * Callers must be inside a coroutine, and they get the alerts wrapped in a ResultEvent rather
     * than through a callback.
     */
    suspend fun getCurrentAlerts(vIN: String): ResultEvent<List<AlertBOMYM>>
    fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>? = null)
    fun importTrips(uri: Uri, callback: CallBackListener<TripImportResult>? = null)
    fun exportTrips(callback: CallBackListener<String>? = null)
    /**
     * A null categories set is the default.
     */
    fun listTrips(vIN: String, categories: Set<Int>? = null, callback: CallBackListener<List<TripBOMyM>>? = null)
    /**
     * Both date bounds are nullable.
     */
    fun listTripsByDates( carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<List<TripBOMyM>>? )
    fun countTrips(vIN: String, categories: Set<Int>? = null, onCallback: CallBackListener<Int>? = null)
    fun countTripsByDates( carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<Int>? )
    fun countInvalidTrips( carID: String, categories: Set<Int>?, callback: CallBackListener<Int>? )
    fun countInvalidTripsByDates( carID: String, startDate: Date?, endDate: Date?, categories: Set<Int>?, callback: CallBackListener<Int>? )
    /**
     * This is the suspend overload of getLatestTrip. The callback version has no default for its
     * callback, so a call with only a VIN resolves to this one.
     */
    suspend fun getLatestTrip(vIN: String): ResultEvent<TripBOMyM?>
    /**
     * This takes one Int category, where the other date queries take a nullable set.
     */
    fun listTripsByDatesAndCategory( carID: String, startDate: Date?, endDate: Date?, category: Int, callback: CallBackListener<List<TripBOMyM>>? )
    /**
     * The merge result is a nullable TripBOMyM, so callers must accept null.
     */
    fun mergeTrips( carID: String, trips: List<TripBOMyM>, callback: CallBackListener<TripBOMyM?>? )

    /**
     * This takes a nullable protocol AlertBO but must return a non-null String.
     */
    fun getAlertTitle(alert: AlertBO?): String
}
