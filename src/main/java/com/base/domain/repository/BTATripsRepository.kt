/*
 * Declares storage and retrieval of BTA trips, their positions and alerts, from both a back-office
 * source and a local database. Several operations come in two forms: a suspend function that
 * returns its value, and a callback form that reports through CallBackListener. Examples are
 * getLatestTrip, bulkInsertTrips, deleteAllTrips and getBTAAlertsFromDB. Query and count methods
 * take a nullable set of category ids, and the date-ranged variants add from and to timestamps.
 */
package com.base.domain.repository

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener

import java.util.Date

interface BTATripsRepository {

    /**
     * The defaults span from 1 ms after the epoch up to the moment of the call, so omitting both
     * dates covers every trip up to now.
     */
    fun getBTATripsFromBO(fromTimestamp: Date = Date(1), toTimeStamp: Date = Date(), callback: CallBackListener<List<TripBOMyM>>)
    /**
     * Uses the same default range as getBTATripsFromBO, but here the callback may also be omitted
     * and defaults to null.
     */
    fun getInsertBTATripsFromBO(fromTimestamp: Date = Date(1), toTimeStamp: Date = Date(), callback: CallBackListener<List<TripBOMyM>>? = null)
    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>?)
    fun getLatestTrip( callback: CallBackListener<TripBOMyM?>? )

    fun bulkInsertTrips(tripList: List<TripBOMyM>, callback: CallBackListener<TripImportResult>? = null)

    suspend fun getLatestTrip(): TripBOMyM?

    suspend fun insertTrip(trip: TripBOMyM): Int

    /**
     * The suspend form returns a list of Long values, whereas the callback form reports a
     * TripImportResult.
     */
    suspend fun bulkInsertTrips(tripList: List<TripBOMyM>): List<Long>

    fun getBTATrips( categories: Set<Int>?, callback: CallBackListener<List<TripBOMyM>>? )

    suspend fun getBTATripsFromDB(): List<TripBOMyM>

    fun getBTATripPositions( tripId: Long, callback: CallBackListener<List<TripPositionBOMyM>>? )

    fun getBTATripsByDate( fromTimestamp: Date, toTimeStamp: Date, categories: Set<Int>?, callback: CallBackListener<List<TripBOMyM>>? )

    suspend fun getBTAAlertsFromDB(): List<AlertBOMYM>

    fun getBTAAlertsFromDB(callback: CallBackListener<List<AlertBOMYM>>?)

    suspend fun insertBTAAlertsInDB(alert: AlertBOMYM): Boolean

    suspend fun getBTAAlertsFromBO(): ResultEvent<List<AlertBOMYM>>

    fun countBTATrips(categories: Set<Int>?, callback: CallBackListener<Int>?)

    suspend fun deleteAllTrips(): Int

    fun deleteAllTrips(callback: CallBackListener<Unit>?)

    /**
     * Counts invalid trips inside the range; countBTATripsByDate takes the same arguments for the
     * full count.
     */
    fun countInvalidBTATripsByDate( fromTimestamp: Date, toTimeStamp: Date, categories: Set<Int>?, callback: CallBackListener<Int>? )

    fun countBTATripsByDate( fromTimestamp: Date, toTimeStamp: Date, categories: Set<Int>?, callback: CallBackListener<Int>? )

    fun countInvalidTrips(categories: Set<Int>?, callback: CallBackListener<Int>?)

    fun deleteTrip(tripId: Long, callback: CallBackListener<Unit>?)

    fun deleteTripList(tripIdList: List<Long>, callback: CallBackListener<Unit>?)

    fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>?)

    /**
     * Takes trip ids and returns a nullable list of Longs. This differs from the callback forms
     * deleteTrip and deleteTripList, which report Unit.
     */
    suspend fun deleteListOfTrips(deleteList: List<Long>):List<Long>?

    fun getTripData(tripId: Long, callback: CallBackListener<TripBOMyM?>?)

    fun getTripsByDatesAndCategory( startDate: Date, endDate: Date, category: Int, callback: CallBackListener<List<TripBOMyM>>?, )

}
