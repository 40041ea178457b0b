/*
 * Contract for local storage of trips and their alerts. Trips can be inserted singly or in bulk,
 * read, updated and deleted, or counted within a date range or across all of storage. Several
 * queries take a nullable set of category ids that narrows the result.
 */
package com.base.data.datasources.db

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.TripBOMyM
import java.util.Date

interface DBBTATripsDataSource {
    /**
     * Returns an Int, while bulkInsertTrips returns Long values, so callers should not assume the
     * two results share a type.
     */
    suspend fun insertTrip(trip: TripBOMyM): Int

    suspend fun getLatestTrip(): TripBOMyM?

    suspend fun getEarliestTrip(): TripBOMyM?

    suspend fun getTripsByDatesAndCategory(startDate: Date, endDate: Date, category: Int): List<TripBOMyM>

    suspend fun deleteTrip(tripId: Long): Int

    suspend fun getTripData(tripId: Long): TripBOMyM?

    suspend fun updateTrip(trip: TripBOMyM)

    suspend fun insertBTAAlertsInDB(alert: AlertBOMYM): Boolean

    /**
     * Date-bounded variant of getAllBTATrips that takes the same optional category set.
     */
    suspend fun getBTATripsByDate( startDate: Date, endDate: Date, categories: Set<Int>? ): List<TripBOMyM>

    suspend fun getAllBTATrips(categories: Set<Int>?): List<TripBOMyM>

    suspend fun countBTATripsByDate( startDate: Date, endDate: Date, categories: Set<Int>? ): Int

    suspend fun countAllBTATrips(categories: Set<Int>?): Int

    suspend fun deleteListOfTrips(deleteList: List<Long>): List<Long>

    suspend fun bulkInsertTrips(tripList: List<TripBOMyM>): List<Long>

    suspend fun getBTAAlerts(): List<AlertBOMYM>

    /**
     * Uses the same range and category inputs as countBTATripsByDate, but counts invalid trips.
     */
    suspend fun countInvalidBTATripsByDate( startDate: Date, endDate: Date, categories: Set<Int>? ): Int

    suspend fun countAllInvalidTrips(categories: Set<Int>?): Int

    suspend fun deleteAllTrips(): Int

    suspend fun isBTATripsPresent(): Boolean
}
