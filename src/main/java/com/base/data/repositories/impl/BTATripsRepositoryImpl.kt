/*
 * Implements the trips repository by routing calls either to the back-office data source or to the
 * database data source. Callback-style methods launch on a main-thread coroutine scope: database
 * work runs inside withContext(Dispatchers.IO), and the result is then handed to the optional
 * callback on the main thread. Suspend overloads call the data source directly and run in whatever
 * context the caller supplies. Several operations go through same-package helpers; the imports
 * alias them with a Job suffix so the calls do not resolve to this class's own members of the same
 * name.
 */
package com.base.data.repositories.impl

import com.base.data.repositories.impl.getLatestTrip as getLatestTripJob
import com.base.data.repositories.impl.getTripData as getTripDataJob
import com.base.data.repositories.impl.getTripsByDatesAndCategory as getTripsByDatesAndCategoryJob
import com.base.data.datasources.boModels.BOBTATripsDataSource
import com.base.data.datasources.db.DBBTATripsDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.repository.BTATripsRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no trip data of its own; each call reads or writes through one of the two data sources.
 */
class BTATripsRepositoryImpl(
    private val boBTATripsDataSource: BOBTATripsDataSource,
    internal val dbBTATripsDataSource: DBBTATripsDataSource
) : BTATripsRepository {

    /**
     * Each launch starts on the main dispatcher, so every callback invoked directly in these
     * blocks runs on the main thread after the IO work finishes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Back-office results are not delivered straight to the caller; they go into the insert helper
     * along with fromTimestamp, and that helper decides what reaches the callback.
     */
    override fun getInsertBTATripsFromBO(
        fromTimestamp: Date,
        toTimeStamp: Date,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {

        boBTATripsDataSource.getBTATripsByDate(
            fromTimestamp,
            toTimeStamp,
            object : CallBackListener<List<TripBOMyM>> {
                override fun invoke(result: List<TripBOMyM>) {

                    coroutineScope.launch {
                        insertBTATripsFromBO(callback, result, fromTimestamp)
                    }
                }

                // A new Failure is built from the incoming error's code and passed on; if the
                // callback is null, the error is dropped.
                override fun onError(error: Failure) {
                    callback?.onError(Failure(error.errorCode))
                }

            })

    }

    /**
     * The caller's callback goes straight to the back-office source, with no coroutine or thread
     * switch here.
     */
    override fun getBTATripsFromBO(
        fromTimestamp: Date,
        toTimeStamp: Date,
        callback: CallBackListener<List<TripBOMyM>>
    ) {
        boBTATripsDataSource.getBTATripsByDate(
            fromTimestamp,
            toTimeStamp,
            callback
        )
    }

    override fun getBTATrips(
        categories: Set<Int>?,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        coroutineScope.launch {
            loadBTATrips(callback, categories)
        }
    }

    /**
     * The categories set goes to the data source unchanged, including when it is null.
     */
    override fun countBTATrips(categories: Set<Int>?, callback: CallBackListener<Int>?) {
        coroutineScope.launch {
            val count = withContext(Dispatchers.IO) {
                dbBTATripsDataSource.countAllBTATrips(categories)
            }
            callback?.invoke(count)
        }
    }

    override fun countInvalidTrips(categories: Set<Int>?, callback: CallBackListener<Int>?) {
        coroutineScope.launch {
            val count = withContext(Dispatchers.IO) {
                dbBTATripsDataSource.countAllInvalidTrips(categories)
            }
            callback?.invoke(count)
        }
    }

    /**
     * Passes null as the categories argument; it runs on the caller's dispatcher because there is
     * no withContext.
     */
    override suspend fun getBTATripsFromDB(): List<TripBOMyM> {
        return dbBTATripsDataSource.getAllBTATrips(null)
    }

    override fun getBTATripsByDate(
        fromTimestamp: Date,
        toTimeStamp: Date,
        categories: Set<Int>?,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        coroutineScope.launch {
            loadBTATripsByDate(
                callback,
                fromTimestamp, toTimeStamp, categories
            )
        }
    }

    override fun countBTATripsByDate(
        fromTimestamp: Date,
        toTimeStamp: Date,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        coroutineScope.launch {
            // The callback comes first in this argument list, so the call does not match this
            // member's signature and resolves to the same-named helper instead of recursing.
            countBTATripsByDate(callback, fromTimestamp, toTimeStamp, categories)
        }
    }

    override fun countInvalidBTATripsByDate(
        fromTimestamp: Date,
        toTimeStamp: Date,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        coroutineScope.launch {
            // As in countBTATripsByDate, putting the callback first selects the helper rather than
            // this override.
            countInvalidBTATripsByDate(callback, fromTimestamp, toTimeStamp, categories)
        }
    }

    override fun getBTAAlertsFromDB(
        callback: CallBackListener<List<AlertBOMYM>>?
    ) {
        coroutineScope.launch {
            // The helper receives this repository instance along with the callback.
            runGetBTAAlertsFromDB(callback, this@BTATripsRepositoryImpl)
        }
    }

    override suspend fun getBTAAlertsFromDB(): List<AlertBOMYM> {
        return dbBTATripsDataSource.getBTAAlerts()
    }

    override suspend fun getBTAAlertsFromBO(): ResultEvent<List<AlertBOMYM>> {
        return boBTATripsDataSource.getBTAAlerts()
    }


    override suspend fun insertBTAAlertsInDB(alert: AlertBOMYM): Boolean {
        return dbBTATripsDataSource.insertBTAAlertsInDB(alert)
    }

    override fun getBTATripPositions(
        tripId: Long,
        callback: CallBackListener<List<TripPositionBOMyM>>?
    ) {
        boBTATripsDataSource.getBTATripPositions(tripId, callback)
    }

    /**
     * Example: a list of 10 trips for which the data source returns 7 ids is reported as total 10,
     * imported 7.
     */
    override fun bulkInsertTrips(
        tripList: List<TripBOMyM>,
        callback: CallBackListener<TripImportResult>?
    ) {
        coroutineScope.launch {

            var insertedIdsList = withContext(Dispatchers.IO) {
                dbBTATripsDataSource.bulkInsertTrips(tripList)
            }
            callback?.invoke(
                TripImportResult(
                    total = tripList.size,
                    imported = insertedIdsList.size
                )
            )
        }
    }

    /**
     * Returns the ids from the data source without counting them or switching threads.
     */
    override suspend fun bulkInsertTrips(tripList: List<TripBOMyM>): List<Long> {
        return dbBTATripsDataSource.bulkInsertTrips(tripList)
    }

    override suspend fun insertTrip(trip: TripBOMyM): Int {
        return dbBTATripsDataSource.insertTrip(trip)
    }

    override fun getLatestTrip(
        callback: CallBackListener<TripBOMyM?>?
    ) {
        coroutineScope.launch {
            getLatestTripJob(callback)
        }
    }

    override suspend fun getLatestTrip(): TripBOMyM? {
        return dbBTATripsDataSource.getLatestTrip()
    }

    /**
     * The trip may be null, and it is passed to the callback as it is.
     */
    override fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>?) {
        coroutineScope.launch {
            val trip = withContext(Dispatchers.IO) { dbBTATripsDataSource.getEarliestTrip() }
            callback?.invoke(trip)
        }
    }

    /**
     * The callback gets the same trip object that was passed in, not a copy read back from the
     * database; any return value of updateTrip is ignored.
     */
    override fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>?) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) { dbBTATripsDataSource.updateTrip(trip) }
            callback?.invoke(trip)
        }
    }

    /**
     * Anything the data source returns is discarded, and the callback receives only Unit once the
     * delete finishes.
     */
    override fun deleteTrip(tripId: Long, callback: CallBackListener<Unit>?) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) { dbBTATripsDataSource.deleteTrip(tripId) }
            callback?.invoke(Unit)
        }
    }

    /**
     * Unlike the suspend deleteListOfTrips below, this callback version throws away the list the
     * data source returns.
     */
    override fun deleteTripList(tripIdList: List<Long>, callback: CallBackListener<Unit>?) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) { dbBTATripsDataSource.deleteListOfTrips(tripIdList) }
            callback?.invoke(Unit)
        }
    }

    override fun deleteAllTrips(callback: CallBackListener<Unit>?) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) { dbBTATripsDataSource.deleteAllTrips() }
            callback?.invoke(Unit)
        }
    }

    /**
     * Returns the data source's Int result directly to the suspend caller.
     */
    override suspend fun deleteAllTrips(): Int {
        return dbBTATripsDataSource.deleteAllTrips()
    }

    override suspend fun deleteListOfTrips(deleteList: List<Long>): List<Long>? {
        return dbBTATripsDataSource.deleteListOfTrips(deleteList)
    }

    override fun getTripData(tripId: Long, callback: CallBackListener<TripBOMyM?>?) {
        coroutineScope.launch {
            // The trip is read on IO, then delivered on the main thread.
            getTripDataJob(tripId, callback)
        }
    }

    /**
     * Takes one category as an Int, unlike the Set-based filters used by the other queries.
     */
    override fun getTripsByDatesAndCategory(
        startDate: Date,
        endDate: Date,
        category: Int,
        callback: CallBackListener<List<TripBOMyM>>?,
    ) {
        coroutineScope.launch {
            getTripsByDatesAndCategoryJob(startDate, endDate, category, callback)
        }
    }

}
