package com.obreno.mmx.tripndrive.data.daos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.obreno.mmx.foundation.data.store.massiveStore.BaseDao
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripVin
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

@Dao
abstract class TripDao : BaseDao<TDTrip>(table = "trips") {

    /**
     * Null unless the id belongs to this login and vin.
     */
    @Transaction
    @Query("SELECT * FROM trips where _id = :id and user_login = :login and vin = :vin")
    abstract suspend fun getTripById(login: String, id: Long, vin: String): TripWithAlerts?

    @Transaction
    @Query("SELECT * FROM trips where _id IN (:ids) and user_login = :login and vin = :vin")
    abstract suspend fun getTripsByIds(login: String, ids: List<Long>, vin: String): List<TripWithAlerts>

    /**
     * Each number is bound as its own parameter; callers with long lists go through
     * getTripByTripNumberSafely.
     */
    @Transaction
    @Query("SELECT * FROM trips where trip_number IN (:number) and user_login = :login and vin = :vin")
    abstract suspend fun getTripByTripNumber(login: String, vin: String, number: List<Long>): List<TripWithAlerts>

    /**
     * Highest trip_number wins; null when this login and vin have no trips.
     */
    @Transaction
    @Query("SELECT * FROM trips where user_login = :login and vin = :vin order by trip_number DESC limit 1")
    abstract suspend fun findLastTrip(login: String, vin: String): TripWithAlerts?

    @Transaction
    @Query("SELECT * FROM trips where user_login = :login and vin = :vin order by trip_number ASC limit 1")
    abstract suspend fun findFirstTrip(login: String, vin: String): TripWithAlerts?

    @RawQuery
    abstract suspend fun getAllTrips(
        query: SupportSQLiteQuery
    ): List<TripWithAlerts>

    // Queries the trip numbers in chunks of 50
    @Transaction
    open suspend fun getTripByTripNumberSafely(login: String, vin: String, tripNumbers: List<Long>): List<TripWithAlerts> {
        // For example 120 numbers run as queries of 50, 50 and 20, with results concatenated in
        // chunk order.
        return tripNumbers.chunked(50).flatMap {
            getTripByTripNumber(login, vin, it)
        }
    }

    @Transaction
    @Query("SELECT * FROM trips where user_login = :login order by _id ASC")
    abstract suspend fun getAllTripsForExport(login: String): List<TripWithAlerts>

    /**
     * Leaves out trips whose source is MERGED.
     */
    suspend fun vinsForUser(login: String): List<TripVin> = vinsForUser(login, TDTripSource.MERGED)

    /**
     * Keeps only trips with no theoretical distance (null or 0) and no missed revisions, local or
     * not.
     */
    @Query(
        "SELECT distinct vin ,user_login FROM trips where user_login = :login " +
                "and source != :source " +
                "and (( theoritical_distance is null " +
                "or theoritical_distance  = 0 ) and (missed_revisions == 0 and local_missed_revisions==0) )" +
                "order by trip_number "
    )
    protected abstract suspend fun vinsForUser(login: String, source: TDTripSource): List<TripVin>

    @RawQuery
    abstract suspend fun countAllTrips(
        query: SupportSQLiteQuery
    ): Int

    /**
     * A result above 1 means duplicate rows for that trip number.
     */
    @Query("SELECT count(_id) from trips where user_login = :login and vin = :vin and trip_number = :number")
    abstract suspend fun countTrips(login: String, vin: String, number: Long): Int

    @Query(
        "SELECT count(*) from trips " +
                "where user_login = :login and vin= :vin and _id IN (:ids)" +
                "ORDER BY trip_number ASC"
    )
    abstract suspend fun countTripsByIds(login: String, ids: List<Long>, vin: String): Int

    @Query(
        "SELECT * from trips " +
                "where user_login = :login and vin= :vin and _id IN (:ids)" +
                "ORDER BY trip_number ASC"
    )
    abstract suspend fun findTripByIdsAndVin(login: String, ids: List<Long>, vin: String): List<TDTrip>

    // Removes the trips chunk by chunk; stops with 0 as soon as a chunk has no matching trip
    open suspend fun removeTripsSafely(login: String, id: List<Long>, vin: String): Int =
        id.chunked(50).sumOf { ids ->
            if (countTripsByIds(login, ids, vin) == 0) {
                // Non-local return: the whole call yields 0, discarding the counts of chunks
                // already deleted.
                return 0
            } else {
                // Runs first, deleting merged children and non-PARTIAL trips; only the following
                // count is summed.
                removeTripsByMergeIds(login, ids, vin)
                removeTrips(login, ids, vin)
            }
        }

    @Query("DELETE FROM trips WHERE user_login= :login and vin= :vin and _id IN (:ids)")
    abstract suspend fun removeTrips(login: String, ids: List<Long>, vin: String): Int

    @Query("DELETE FROM trips WHERE user_login= :login and vin= :vin and _id =:id")
    abstract suspend fun removeTrip(login: String, id: Long, vin: String): Int

    @Query("UPDATE trips SET user_login= :user WHERE user_login= :customerId")
    abstract suspend fun migrateToCustomerId(customerId: String, user: String): Int

    /**
     * Returns the merge target itself plus every trip pointing to it, in trip order.
     */
    @Transaction
    @RewriteQueriesToDropUnusedColumns
    @Query(
        "select * from trips " +
                "where user_login = :login and vin= :vin " +
                "and (merge_id = :mergeId OR _id = :mergeId) " +
                "ORDER BY trip_number ASC"
    )
    abstract suspend fun getTripsMerged(login: String, mergeId: Long, vin: String): List<TripWithAlerts>

    @Transaction
    @RewriteQueriesToDropUnusedColumns
    @Query(
        "select * from trips " +
                "where user_login = :login and vin= :vin and (merge_id IN (:ids) OR _id IN (:ids)) " +
                "ORDER BY trip_number ASC"
    )
    abstract suspend fun getTripsMerged(login: String, ids: List<Long>, vin: String): List<TripWithAlerts>

    /**
     * Keeps the lowest _id per trip_number: with _ids 3 and 7 on trip 12, row 7 goes.
     */
    @Query(
        "delete from trips where user_login = :login and vin = :vin " +
                "and _id NOT IN (select min(_id) from trips where user_login = :login and vin = :vin group by trip_number)"
    )
    abstract suspend fun deleteDuplicates(login: String, vin: String): Int

    @Query("update trips set merge_id = :mergeId where user_login = :login and vin = :vin and _id in (:ids)")
    abstract suspend fun updateMergedIds(login: String, ids: List<Long>, vin: String, mergeId: Long): Int

    /**
     * Rows whose merge_status is PARTIAL, or NULL, fail the != test and are kept.
     */
    @Query("delete from trips where user_login = :login and vin = :vin and (merge_id IN (:ids) OR _id IN (:ids)) and merge_status != 'PARTIAL'")
    abstract suspend fun removeTripsByMergeIds(login: String, ids: List<Long>, vin: String): Int

    /**
     * Only detaches children from their merge; no row is deleted.
     */
    @Query("update trips set merge_id = NULL where user_login = :login and vin = :vin and merge_id IN (:ids) ")
    abstract suspend fun clearMergedIds(login: String, ids: List<Long>, vin: String): Int
}
