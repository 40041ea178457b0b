/*
 * Wraps the trip database and its trip, alert, configuration and known-VIN DAOs behind suspend
 * functions that return plain values or TNDResult success and failure wrappers. Nearly every
 * operation reads the current customerId from userProvider and scopes rows to it together with the
 * VIN. A missing id usually yields null, false or a needBasicAuth failure, and a null database
 * yields -1, null, false, an empty result or a failure. Filtered listings build raw SQL text and
 * run it through the internal getTrips(query), which resolveMissingAddress also reuses. Merging
 * inserts a combined trip, copies alerts to it and points the parent rows at it through merge_id,
 * and unmerging reverses those steps. tryMigrationOldDB hands mergeTrips to the migration helper
 * so migrated data is merged through the same path.
 */
package com.obreno.mmx.tripndrive.providers

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.GsonBuilder
import com.obreno.cd2.vehicleconnection.model.VCPosition
import com.obreno.mmx.foundation.data.IDataManager
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.DispatcherProvider
import com.obreno.mmx.foundation.tools.StoreMode
import com.obreno.mmx.tripndrive.IUserProvider
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration
import com.obreno.mmx.tripndrive.data.entities.TDKnownVins
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.data.smartapps.DBMigrationHelper
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.MigrationState
import com.obreno.mmx.tripndrive.models.OldTrip
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.providers.processors.AddressResolverProcessor
import com.obreno.mmx.tripndrive.providers.results.ImportResult
import com.obreno.mmx.tripndrive.providers.results.PriceResult
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.API
import com.obreno.mmx.tripndrive.utils.IOTripsHelper
import com.obreno.mmx.tripndrive.utils.extensions.createMerged
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.error
import com.obreno.mmx.tripndrive.utils.extensions.isOldDBExist
import com.obreno.mmx.tripndrive.utils.extensions.prepare
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning
import com.obreno.mmx.tripndrive.utils.gson.NullableTypeAdapterFactory
import kotlinx.coroutines.withContext
import org.json.JSONTokener
import org.json.JSONArray
import java.util.Date

/**
 * [DatabaseProvider] is a class responsible for interacting with the local database and providing
 * access to trip data.
 */
class DatabaseProvider(
    private val component: TripAndDrive,
    private val userProvider: IUserProvider,
    private val dataManager: IDataManager,
    private val addressResolver: AddressResolverProcessor,
    internal val database: TDDatabase?,
    private val migrationHelper: DBMigrationHelper,
    private val dispatchers: DispatcherProvider,
) {

    // region Common section
    // ----------------------------------------------------------------------------------------------

    /**
     * [insertTrip] saves a [TDTrip] object into the database
     *
     * @param newTrip The [TDTrip] object to be saved
     *
     * @return [Long] id of the saved trip or -1 when the database is not available
     */
    suspend fun insertTrip(newTrip: TDTrip): Long {
        verbose("insertTrip", "trip: $newTrip")
        val tripDao = database?.tripsDao ?: return -1
        // create takes varargs and returns one id per inserted row, so first() picks the id of
        // this single trip; an empty result would throw NoSuchElementException.
        val index =
            tripDao.create(newTrip).first().toLong()
        // Only a positive id is logged as saved; zero or negative ids are still returned to the
        // caller unchanged.
        if (index > 0) {
            debug("insertTrip", "Trip ${newTrip.tripNumber} has been saved")
        }
        return index
    }

    /**
     * [existsTrip] check if the provided [tripNumber] and [vin] exists in the database
     *
     * @param vin The vehicle's vin
     * @param tripNumber A [Long] value that represents the trip number
     *
     * @return [Boolean] that returns true when the trip exists and false for otherwise, or null
     * when no user is available
     */
    suspend fun existsTrip(
        vin: String,
        tripNumber: Long,
        start: VCPosition,
        end: VCPosition,
    ): Boolean? {
        verbose("existsTrip", "vin: $vin, tripNumber: $tripNumber")
        // Without a customer id the answer is unknown rather than false, so null lets callers tell
        // a missing login apart from a missing trip.
        val login = userProvider.customerId ?: run {
            warning("existsTrip", "userId not found")
            return null
        }
        // A null database leaves foundTrips null, which the size fallback below turns into false,
        // not null.
        val foundTrips = database?.tripsDao?.getTripByTripNumber(
            login = login,
            vin = vin,
            number = listOf(tripNumber)
        )
        debug("existsTrip", "found: ${foundTrips?.size} items")
        // Trip numbers can repeat, so a stored row counts as this trip only when both mileages and
        // both timestamps equal the given positions; e.g. two stored trips numbered 42 with start
        // mileages 1000 and 1200, checked against start.mileage 1200 and matching end values, give
        // a size of 1 and true.
        val result = foundTrips?.filter {
            it.trip?.start?.mileage == start.mileage &&
                    it.trip?.end?.mileage == end.mileage &&
                    it.trip?.start?.date == start.time &&
                    it.trip?.end?.date == end.time
        }?.size ?: 0
        return result > 0
    }

    // ----------------------------------------------------------------------------------------------
    // endregion

    // region Trips section
    // ----------------------------------------------------------------------------------------------

    /**
     * [getTripById] search a [TripWithAlerts]  for the savedTrip [id]
     *
     * @param id A [Long] value that represents the registerd trip id
     * @param vin The vehicle's vin
     *
     * @return [TripWithAlerts] mapped from [TDTrip] and [TDTripAlerts] or null when the trip can
     * not be found for the provided [vin] or [id]
     */
    suspend fun getTripById(id: Long, vin: String): TripWithAlerts? {
        verbose("getTripById", "vin: $vin, id: $id")
        // A missing customer id short-circuits to null before any database access.
        val login = userProvider.customerId ?: return null
        // The DAO lookup runs on the IO dispatcher, and the result is logged after switching back
        // to the caller's context.
        return withContext(dispatchers.io()) {
            database?.tripsDao?.getTripById(login, id, vin)
        }.also { debug("getTripById", "trip: $it") }
    }

    /**
     * [getTripByRange] search a [TripWithAlerts]  for the provided [range]
     *
     * @param range [String] value describing the range to search
     * @param vin The vehicle's vin
     *
     * @return [TripWithAlerts] mapped from [TDTrip] and [TDTripAlerts] or null when the trip can
     * not be found for the provided [vin] or [range]
     */
    suspend fun getTripByRange(range: String, vin: String): TripWithAlerts? {
        verbose("getTripByRange", "vin: $vin, range: $range")
        val login = userProvider.customerId ?: return null
        return withContext(dispatchers.io()) {
            // Parsing and matching of the range text happen inside getTripByRangeTrip, which
            // receives this provider, the login and the VIN.
            getTripByRangeTrip(range, this@DatabaseProvider, login, vin)
        }.also { debug("getTripByRange", "trip: $it") }
    }

    /**
     * Counts trips with the same required filters, date bounds, category and extra condition as
     * the paginated getTrips listing, so a count lines up with the rows that listing can return;
     * rows that carry a merge_id are excluded because they are folded into a merged trip.
     */
    suspend fun countTrips(
        vin: String,
        from: Date?,
        to: Date?,
        category: String?,
        query: String?,
    ): TNDResult<Int> {
        verbose("countTrips", "vin: $vin, from: $from, to: $to, category: $category, query: $query")

        // A missing customer id becomes an empty string, so the query still runs with
        // user_login='' instead of returning a failure.
        val userId = userProvider.customerId.orEmpty()
        val finalQuery = StringBuilder()

        // Required query, quoted values are escaped for SQL literals
        finalQuery.append("SELECT COUNT(*) FROM trips WHERE user_login='${userId.replace("'", "''")}' AND vin='${vin.replace("'", "''")}' AND merge_id IS NULL")

        // Date range query
        if (from != null) {
            // Dates go in as epoch milliseconds; from bounds the start date and to bounds the end
            // date, so a trip must lie fully inside the range, e.g. from=1000 and to=5000 keep a
            // trip with startdate 1200 and enddate 4800 but drop one whose enddate is 5200.
            finalQuery.append(" AND startdate>='${from.time}'")
        }
        if (to != null) {
            finalQuery.append(" AND enddate<='${to.time}'")
        }

        // Other filters
        if (category != null) {
            finalQuery.append(" AND category='${category.replace("'", "''")}'")
        }
        // The extra query text is appended verbatim after AND, so it must be a complete SQL
        // condition written against the trips columns.
        if (!query.isNullOrEmpty()) {
            finalQuery.append(" AND $query")
        }

        debug("countTrips", "finalQuery: $finalQuery")
        // SimpleSQLiteQuery runs the built text with no bound arguments.
        val rawQuery = SimpleSQLiteQuery(finalQuery.toString())
        return try {
            // A null database maps to unknownError, while a SQLiteException raised by a malformed
            // filter maps to the invalid-params failure below.
            val result = database?.tripsDao?.countAllTrips(rawQuery)
                ?: return TNDResult.Failure(TNDError.unknownError)
            TNDResult.Success(result)
        } catch (ex: SQLiteException) {
            error("countTrips",
                "Failed to countTrips",
                ex
            )
            // Code 2102 with invalidParams("query") is the same failure that getTrips(query)
            // returns, so both paths report errors the same way to callers.
            TNDResult.Failure(PIMSErrorFactory.create(2102, ErrorMessage.invalidParams("query")))
        }
    }

    /**
     * Retrieves a list of trips from the database based on the provided filters and constraints.
     *
     * @param vin The [String] vehicle identification number for which trips should be retrieved.
     * @param from An optional [Date] representing the starting date for the trip filter; can be null.
     * @param to An optional [Date] representing the ending date for the trip filter; can be null.
     * @param category An optional [String] representing the category of trips to filter by; can be null.
     * @param query An optional [String] for additional filtering; can be null or empty.
     * @param paginationQuery An optional [String] for clause of pagination; can be null or empty.
     *
     * @return A [TNDResult] containing a list of [TripWithAlerts] if successful, or a failure if the query fails.
     */
    suspend fun getTrips(
        vin: String,
        from: Date?,
        to: Date?,
        category: String?,
        query: String?,
        paginationQuery: String?,
    ): TNDResult<List<TripWithAlerts>> {
        verbose("getTrips", "vin: $vin, from: $from, to: $to, category: $category, query: $query, paginationQuery: $paginationQuery")

        // As in countTrips, a missing customer id becomes an empty user_login filter rather than a
        // failure.
        val userId = userProvider.customerId.orEmpty()
        val finalQuery = StringBuilder()

        // Required query, quoted values are escaped for SQL literals
        finalQuery.append("SELECT * FROM trips WHERE user_login='${userId.replace("'", "''")}' AND vin='${vin.replace("'", "''")}' AND merge_id IS NULL")

        // Date range query
        if (from != null) {
            // The date bounds match countTrips: startdate is compared against from and enddate
            // against to, both inclusive, in epoch milliseconds.
            finalQuery.append(" AND startdate>='${from.time}'")
        }
        if (to != null) {
            finalQuery.append(" AND enddate<='${to.time}'")
        }

        // Other filters
        if (category != null) {
            finalQuery.append(" AND category='${category.replace("'", "''")}'")
        }
        if (!query.isNullOrEmpty()) {
            // The extra condition is appended verbatim, so callers pass SQL that is valid after
            // AND.
            finalQuery.append(" AND $query")
        }

        // Pagination query
        if (!paginationQuery.isNullOrEmpty()) {
            // The pagination clause is appended last with only a leading space, so it must be
            // valid trailing SQL, such as an ORDER BY followed by LIMIT and OFFSET.
            finalQuery.append(" $paginationQuery")
        }

        debug("getTrips", "finalQuery: $finalQuery")
        // duplicates are removed only for paginated requests
        if(!paginationQuery.isNullOrEmpty()) {
            try {
                // Duplicate cleanup runs before the select so the page read next reflects it; a
                // SQLiteException here is only logged and the listing still proceeds.
                val removedItems = database?.tripsDao?.deleteDuplicates(userId, vin)
                debug("getTrips", "removed duplicated trips: $removedItems")
            } catch(ex: SQLiteException) {
                error("getTrips", "Failed to remove duplicated trips", ex)
            }
        }

        return withContext(dispatchers.io()) {
            // This resolves to the one-argument internal overload below, not back to this
            // function, since the parameter lists differ.
            getTrips(finalQuery.toString())
        }.also {
            debug("getTrips", "trips: $it")
        }
    }

    /**
     * Executes a raw SQL query to fetch trips from the database.
     *
     * @param query The raw SQL query as a [String].
     * @return The resultant [TNDResult] list of trips with their associated alerts.
     */
    internal suspend fun getTrips(query: String): TNDResult<List<TripWithAlerts>> {
        // A null database gives an empty success list rather than a failure, unlike countTrips
        // which returns unknownError in that case.
        return try {
            val rawQuery = SimpleSQLiteQuery(query)
            val result = database?.tripsDao?.getAllTrips(rawQuery)
            TNDResult.Success(result.orEmpty())
        } catch (ex: SQLiteException) {
            error("getTrips",
                "Failed to getTrips",
                ex
            )
            TNDResult.Failure(PIMSErrorFactory.create(2102, ErrorMessage.invalidParams("query")))
        }
    }

    /**
     * [removeTrips] allows to remove a trip or several trips by their ids
     *
     * @param ids A [List] of trip ids
     * @param vin The vehicle's vin
     */
    suspend fun removeTrips(ids: List<Long>, vin: String): TNDResult<Unit> {
        verbose("removeTrips", "vin: $vin, ids size: ${ids.size}")
        val tripDao = database?.tripsDao
        val userId = userProvider.customerId ?: run {
            warning("removeTrips", "userId not found")
            return TNDResult.Failure(TNDError.needBasicAuth)
        }
        // removeTripsSafely returns the number of rows deleted for this user and VIN; a null DAO
        // makes this null, which matches neither 0 nor ids.size and falls into the failure branch.
        return tripDao?.removeTripsSafely(
            login = userId,
            id = ids,
            vin = vin
        ).also {
            debug("removeTrips", "trips deleted: $it")
        }.let {
            // Zero deletions count as success, so removing ids that are already gone, or passing
            // an empty list, is not an error; a partial count, e.g. 2 of 3 ids, returns
            // removeTripsFailed carrying the full requested list.
            if (it == 0) {
                warning("removeTrips",
                    "no trips found"
                )
                TNDResult.Success(Unit)
            } else if (it == ids.size) {
                TNDResult.Success(Unit)
            } else {
                warning("removeTrips",
                    "trips not match, size expected: ${ids.size}, updated: $it"
                )
                TNDResult.Failure(TNDError.removeTripsFailed(ids))
            }
        }
    }

    /**
     * Combines the trips with the given ids into one new row: the parents are flagged MERGED,
     * parents of earlier merged trips among them can be pulled in, a combined trip from
     * createMerged is inserted, the last trip's alerts are copied to it and every parent gets
     * merge_id set to the new id. Each failing step returns mergeTripsFailed with the original
     * ids, and the steps after the insert remove the inserted row again.
     */
    suspend fun mergeTrips(ids: List<Long>, vin: String): TNDResult<TripWithAlerts> {
        verbose("mergeTrips", "vin: $vin, ids: ${ids.joinToString()}")
        val tripDao = database?.tripsDao
        val tripAlertDao = database?.tripAlertsDao

        // An empty id list fails before the customer id is even checked.
        if (ids.isEmpty()) {
            warning("mergeTrips",
                "ids is empty, failed to merge Trips"
            )
            return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
        }

        val userId = userProvider.customerId ?: run {
            warning("mergeTrips", "userId not found")
            return TNDResult.Failure(TNDError.needBasicAuth)
        }

        val tripsToMerge = tripDao?.getTripsByIds(userId, ids, vin)
        // Every requested id must resolve to a trip of this user and VIN; one missing or foreign
        // id aborts before anything is written.
        if (tripDao == null || tripsToMerge == null || tripsToMerge.size != ids.size) {
            warning("mergeTrips",
                "trips not match, size expected: ${ids.size}, trips: ${tripsToMerge?.size}"
            )
            return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
        }
        // newIds is a mutable copy because parents of earlier merged trips are appended to it
        // below.
        val newIds = ids.toMutableList()
        // This is computed before updateMergedSource runs, so it holds only trips whose source was
        // already MERGED before this call; the !! requires every relation row to carry its trip.
        val tripsMerged = tripsToMerge.filter { it.trip!!.source == TDTripSource.MERGED }

        val newTrips = withContext(dispatchers.io()) {
            // flag as mergedTrips as MERGED
            tripDao.updateMergedSource(userId, newIds, vin)
            if (tripsMerged.isNotEmpty()) {
                for (trip in tripsMerged) {
                    trip.mergedTrips.forEach { merged ->
                        trip.trip?.tripNumber?.let {
                            // verify if mergedTrips already exists
                            val hasTrip = merged.tripNumber?.let { number -> tripDao.countTrips(userId, vin, number) } == 1
                            // When a parent listed under an earlier merged trip is counted exactly
                            // once by its tripNumber, that number is appended to newIds and
                            // deleteMergedParents is called with the earlier merged trip's own
                            // tripNumber.
                            if (hasTrip) {
                                merged.tripNumber?.let { number -> newIds.add(number) }
                                // deleteMergedParents Trips
                                tripDao.deleteMergedParents(userId, it, vin)
                            }
                        }
                    }
                }
            }
            // Reloading every id, including the appended ones, builds the combined trip from the
            // rows as they stand after the source update.
            tripDao.getTripsByIds(userId, newIds, vin)
        }

        // The reload must again yield exactly one row per entry of newIds; otherwise the merge
        // stops before anything is inserted.
        if (newTrips == null || newTrips.size != newIds.size) {
            warning("mergeTrips",
                "trips not match, newIds expected: ${newIds.joinToString()}, trips: ${newTrips?.size}"
            )
            return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
        }

        // createMerged builds one TDTrip from all reloaded rows, and the !! requires each reloaded
        // relation to carry its trip.
        val merged = newTrips.map { it.trip!! }.createMerged()
        val mergedId = withContext(dispatchers.io()) {
            // firstOrNull keeps an empty id list from throwing; it turns into a null mergedId that
            // the check below rejects.
            tripDao.create(merged).firstOrNull()?.toLong()
        }

        // A null or negative id means the combined row was not written, so nothing needs to be
        // undone at this point.
        if (mergedId == null || mergedId < 0) {
            warning("mergeTrips",
                "failed to insert mergedTrip, invalidId returned by dao"
            )
            return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
        }

        // Only the alerts of the last reloaded trip move to the merged trip, each re-keyed to
        // mergedId with its code kept.
        val alertsToInsert = newTrips.last().alerts.map { TDTripAlerts(tripId = mergedId, code = it.code) }

        if (alertsToInsert.isNotEmpty()) {
            val insertedAlerts = withContext(dispatchers.io()) {
                // A null alert DAO yields an empty list here, which the check below treats the
                // same as a failed insert.
                tripAlertDao?.create(*alertsToInsert.toTypedArray())
            } ?: emptyList()
            // An empty id list or any negative id rolls back by deleting the merged row and
            // removing any alerts already written for it.
            if (insertedAlerts.isEmpty() || insertedAlerts.any { it < 0 }) {
                withContext(dispatchers.io()) {
                    tripDao.removeTrip(userId, mergedId, vin) // delete trip with mergedID duplicated
                    tripAlertDao?.removeAlertsForTrip(mergedId)
                }
                warning("mergeTrips",
                    "failed to insert insertedAlerts, invalidId returned by dao"
                )
                return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
            }
        }

        // Points each parent at the merged trip; the affected count must equal newIds.size, e.g.
        // merging 3 ids with no pulled-in parents expects exactly 3 updated rows.
        val affected = tripDao.updateMergedIds(
            login = userId,
            ids = newIds,
            vin = vin,
            mergeId = mergedId
        )

        if (affected == newIds.size) {
            val result = withContext(dispatchers.io()) {
                // The result pairs the merged trip and its alerts with the parent trips that now
                // carry its merge_id, read back on the IO dispatcher.
                val tripWithAlerts = tripDao.getTripById(userId, mergedId, vin)
                val parents = tripDao.getTripsMerged(userId, mergedId, vin)
                TripWithAlerts(
                    trip = tripWithAlerts?.trip,
                    alerts = tripWithAlerts?.alerts ?: emptyList(),
                    mergedTrips = parents.mapNotNull { it.trip }
                )
            }

            debug("mergeTrips", "result: $result")
            return TNDResult.Success(result)
        } else {
            withContext(dispatchers.io()) {
                // trips not match, removing trips merged
                val others = tripDao.getTripsByIds(userId, newIds.filter { it != mergedId }, vin)
                    .mapNotNull { it.trip }
                    .onEach { it.mergedId = null } // remove others not mergedId
                tripDao.update(*others.toTypedArray())
                tripDao.removeTripsSafely(userId, listOf(mergedId), vin) // safely delete mergedId
                tripAlertDao?.removeAlertsForTrip(mergedId) // clean alerts of mergedId
            }

            warning("mergeTrips",
                "trips not match, newIds expected: ${ids.size}, affected: $affected"
            )
            return TNDResult.Failure(TNDError.mergeTripsFailed(ids))
        }
    }

    /**
     * Reverses mergeTrips for one merged trip id: clears merge_id on each parent, then deletes the
     * merged row and its alerts, and returns the restored parent relations.
     */
    suspend fun unmergeTrips(id: Long, vin: String): TNDResult<List<TripWithAlerts>> {
        verbose("unmergeTrips", "vin: $vin, id: $id")
        val tripDao = database?.tripsDao
        val tripAlertDao = database?.tripAlertsDao

        val userId = userProvider.customerId ?: run {
            warning("unmergeTrips", "userId not found")
            return TNDResult.Failure(
                TNDError.needBasicAuth
            )
        }

        // get all trip with mergeID
        val tripsMerged = withContext(dispatchers.io()) {
            tripDao?.getTripsMerged(userId, id, vin)
        } ?: emptyList()

        // An id that no row points to through merge_id, for this user and VIN, fails without
        // touching any data.
        if (tripsMerged.isEmpty()) {
            warning("unmergeTrips", "tripsMerged not found for id: $id")
            return TNDResult.Failure(TNDError.unmergeTripsFailed(id))
        }

        // set all mergeTrip.mergedId = null
        tripsMerged.forEach { it.trip!!.mergedId = null }

        // Every parent must be updated before the merged row is deleted, so a partial update
        // leaves the merged trip in place and fails.
        val affected = withContext(dispatchers.io()) {
            // update to mergeId = null
            tripDao?.update(*tripsMerged.map { it.trip!! }.toTypedArray())
        }

        if (affected == tripsMerged.size) {
            // remove trip from merged
            val removed = withContext(dispatchers.io()) {
                tripDao?.removeTripsSafely(userId, listOf(id), vin)
            }
            // Exactly one row must be deleted; the parents are already detached at this point and
            // stay detached even when this check fails.
            if (removed != 1) {
                warning("unmergeTrips", "Failed to remove trip for id: $id")
                return TNDResult.Failure(TNDError.unmergeTripsFailed(id))
            }
            withContext(dispatchers.io()) {
                tripAlertDao?.removeAlertsForTrip(id)
            }
            // The returned relations are the in-memory objects with mergedId cleared, not a fresh
            // read from the database.
            return TNDResult.Success(tripsMerged)
        } else {
            return TNDResult.Failure(TNDError.unmergeTripsFailed(id))
        }
    }

    // region import/export section
    // ----------------------------------------------------------------------------------------------

    suspend fun importTrips(fileData: String): TNDResult<ImportResult> {
        verbose("importTrips", "")
        // Import needs both the database and a customer id, and every imported row is stamped with
        // this login.
        val tripDao = database?.tripsDao ?: return TNDResult.Failure(TNDError.importTripFailed)
        val tripAlertDao = database.tripAlertsDao
        val login = userProvider.customerId ?: run {
            warning("importTrips", "userId not found")
            return TNDResult.Failure(TNDError.needBasicAuth)
        }

        return withContext(dispatchers.io()) {
            // The data is first parsed as the older per-VIN JSON array; any exception from that
            // pass falls back to the newer trip-file format, and only a second exception becomes
            // importTripFailed.
            try {
                importOldTrips(login, tripDao, tripAlertDao, fileData)
            } catch (e: Exception) {
                debug("importOldTrips failed, retry with newTrips")
                try {
                    importNewTrip(login, tripDao, tripAlertDao, fileData)
                } catch (e: Exception) {
                    error("importTrips.importNewTrip",
                        "Failing to import newTrips",
                        e
                    )
                    TNDResult.Failure(TNDError.importTripFailed)
                }
            }
        }
    }

    /**
     * Expects a JSON array of objects each holding a vin and an optional trips array, e.g.
     * [{"vin":"X","trips":[...]}]; each trip is parsed by Gson as OldTrip, converted by
     * prepare(login, vin), inserted, and followed by its active alerts.
     */
    private suspend fun importOldTrips(
        login: String,
        tripDao: TripDao,
        alertDao: TripAlertsDao,
        fileData: String,
    ): TNDResult<ImportResult> {
        verbose("importOldTrips", "login $login")
        val gson =
            GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create()
        // The cast throws ClassCastException when the top-level value is not an array, which sends
        // importTrips on to the new-format parser.
        val jsonArray = JSONTokener(fileData).nextValue() as JSONArray
        val count = jsonArray.length()
        var totalTrips = 0
        var imported = 0
        for (i in 0 until count) {
            val vinObject = jsonArray.getJSONObject(i)
            val vin = vinObject.getString("vin")
            // An entry without a trips array is skipped, but getString still requires its vin
            // field and throws otherwise.
            val jsonTrips = vinObject.optJSONArray("trips")
            jsonTrips?.let {
                debug("importTrips", "Found ${it.length()} trips for vin $vin")
                for (w in 0 until it.length()) {
                    val tripObject = it.getJSONObject(w)
                    val tripToImport = gson.fromJson(tripObject.toString(), OldTrip::class.java)
                    totalTrips++
                    debug("importTrips",
                        "Parsing trip with id ${tripToImport.id} as OLD"
                    )
                    val tripId = tripDao.create(tripToImport.prepare(login, vin)).first().toLong()
                    // imported is counted only after the insert returns, so on a successful run it
                    // always equals totalTrips.
                    imported++
                    if (tripId >= 0 && tripToImport.alertsActive.isNotEmpty()) {
                        val alerts = tripToImport.alertsActive.map { alert ->
                            TDTripAlerts(tripId = tripId, code = alert.code)
                        }
                        alertDao.create(*alerts.toTypedArray())
                    }
                }
            }
        }
        debug("importOldTrips", "total: $totalTrips, imported: $imported")
        return TNDResult.Success(ImportResult(totalTrips, imported))
    }

    /**
     * Reads a TripFile through IOTripsHelper; a null parse becomes an empty file and a success
     * with zero trips. Top-level trips are inserted in one batch, and the returned ids, taken by
     * position, key both the merged parents and the alerts.
     */
    private suspend fun importNewTrip(
        login: String,
        tripDao: TripDao,
        alertDao: TripAlertsDao,
        fileData: String,
    ): TNDResult<ImportResult> {
        verbose("importNewTrip", "login: $login")
        val file = IOTripsHelper.import(fileData) ?: TripFile(emptyList())
        val totalTrips = file.trips.size
        verbose("importNewTrip", "trips to object")
        val trips = file.trips.map { tripWithAlerts ->
            tripWithAlerts.trip?.let {
                it.user = login
                // A trip that carries merged parents is stored with a null tripNumber, while a
                // plain trip keeps its own number.
                it.tripNumber = if (tripWithAlerts.mergedTrips.isEmpty()) tripWithAlerts.trip!!.tripNumber else null
            }
            // The !! makes the whole import throw when an entry has no trip, which importTrips
            // reports as importTripFailed.
            tripWithAlerts.trip!!
        }
        val res = tripDao.create(*trips.toTypedArray())
        // The imported count is the number of ids the batch insert returned.
        val ids = res.size
        file.trips.mapIndexed { index, it ->
            it.mergedTrips.map { parent ->
                parent.user = login
                // Each parent's tripNumber is set to res[index], the row id of the trip it belongs
                // to, so res must line up with file.trips index by index.
                parent.tripNumber = res[index]
                parent
            }
        }.flatten().takeIf { it.isNotEmpty() }?.apply {
            tripDao.create(*this.toTypedArray())
        }

        file.trips.mapIndexed { index, it ->
            it.alerts.map { alerts ->
                alerts.tripId = res[index]
                alerts
            }
        }.flatten().apply {
            // Unlike the parents block, this create also runs when there are no alerts, with an
            // empty vararg.
            alertDao.create(*this.toTypedArray())
        }
        debug("importNewTrip", "total: $totalTrips, imported: $ids")
        return TNDResult.Success(ImportResult(totalTrips, ids))
    }

    suspend fun exportTrips(): TNDResult<String> {
        verbose("exportTrips", "")
        val tripDao = database?.tripsDao
        val login = userProvider.customerId ?: run {
            warning("exportTrips", "userId not found")
            return TNDResult.Failure(TNDError.needBasicAuth)
        }

        val json = withContext(dispatchers.io()) {
            // Exported relations drop mergedTrips, so only the trips and alerts from
            // getAllTripsForExport are serialized; a null DAO exports an empty list.
            val file = tripDao?.getAllTripsForExport(login)?.map {
                TripWithAlerts(trip = it.trip, alerts = it.alerts, mergedTrips = emptyList())
            }.orEmpty()
            IOTripsHelper.export(file)
        }
        return TNDResult.Success(json)
    }

    //endregion

    //region update trips section
    // ----------------------------------------------------------------------------------------------/

    suspend fun editTrips(
        ids: List<Long>,
        vin: String,
        category: String?,
        priceFuel: Float?,
        priceElectric: Float?,
    ): TNDResult<List<TripWithAlerts>> {
        verbose("editTrips", "vin: $vin, ids: ${ids.joinToString()}, category: $category, priceFuel: $priceFuel, priceElectric: $priceElectric")
        val userId = userProvider.customerId ?: run {
            warning("editTrip", "userId not found")
            return TNDResult.Failure(TNDError.needBasicAuth)
        }
        // Unlike most readers here, a missing database is reported as unknownError rather than an
        // empty result.
        val tripDao = database?.tripsDao ?: run {
            warning("editTrip", "database not accessible")
            return TNDResult.Failure(
                TNDError.unknownError
            )
        }
        return withContext(dispatchers.io()) {
            // Only non-null arguments overwrite fields, so null leaves the stored value unchanged;
            // e.g. priceFuel=1.8 with category=null and priceElectric=null changes only priceFuel
            // on each matched trip.
            val tripsToUpdate = tripDao.getTripsByIds(userId, ids, vin)?.apply {
                forEach { tripItem ->
                    tripItem.trip?.let { updatable ->
                        if (category != null) {
                            updatable.category = category
                        }
                        priceFuel?.let {
                            updatable.priceFuel = it
                        }
                        priceElectric?.let {
                            updatable.priceElectric = it
                        }
                    }
                }
            }?.mapNotNull { it.trip }
            // A null lookup fails, while an empty one updates nothing and returns an empty
            // success.
            if (tripsToUpdate == null) {
                TNDResult.Failure(TNDError.unknownError)
            } else {
                tripDao.update(*tripsToUpdate.toTypedArray())
                // Reading back after the update makes the response reflect the stored values
                // rather than the in-memory edits.
                val updatedTrips = tripDao.getTripsByIds(userId, ids, vin)
                TNDResult.Success(updatedTrips)
            }
        }
    }

    // ----------------------------------------------------------------------------------------------
    // endregion

    // region prices section
    // ----------------------------------------------------------------------------------------------

    suspend fun getPrices(vin: String, user: String): TNDResult<PriceResult> {
        verbose("getPrices", "vin: $vin, user: $user")
        val configurationDao = database?.configurationDao
        val data = withContext(dispatchers.io()) {
            configurationDao?.getPricesByVinAndUser(vin, user)
        }
        // A missing configuration row or database still yields success, with both prices null.
        return TNDResult.Success(PriceResult(data?.priceFuel, data?.priceElectric))
    }

    suspend fun setPrices(
        vin: String,
        user: String,
        priceFuel: Float?,
        priceElectric: Float?,
    ): TNDResult<Unit> {
        verbose("setPrices", "vin: $vin, user: $user, priceFuel: $priceFuel, priceElectric: $priceElectric")
        val configurationDao = database?.configurationDao
        // Acts as an upsert keyed by vin and user: a missing configuration is created with only
        // the given prices set, and an existing one is updated in place.
        val exists = withContext(dispatchers.io()) {
            configurationDao?.getPricesByVinAndUser(vin, user)
        }

        return if (exists == null) {
            val configuration = TDConfiguration(vin, user).apply {
                if (priceFuel != null) {
                    this.priceFuel = priceFuel
                }
                if (priceElectric != null) {
                    this.priceElectric = priceElectric
                }
            }
            withContext(dispatchers.io()) {
                configurationDao?.create(configuration)
            }?.let { index ->
                if (index.size == 1 && index.first() >= 0) {
                    TNDResult.Success(Unit)
                } else {
                    warning("setPrices", "prices does not updated, row affected != 1")
                    TNDResult.Failure(TNDError.setPriceError)
                }
            } ?: run {
                warning("setPrices", "prices does not updated, row affected != 1")
                TNDResult.Failure(TNDError.setPriceError)
            }
        } else {
            // Null prices keep the stored values, so a call with both prices null still writes the
            // row unchanged.
            if (priceFuel != null) {
                exists.priceFuel = priceFuel
            }
            if (priceElectric != null) {
                exists.priceElectric = priceElectric
            }

            withContext(dispatchers.io()) {
                configurationDao?.update(exists)
            }?.let { index ->
                if (index == 1) {
                    TNDResult.Success(Unit)
                } else {
                    warning("setPrices", "prices does not updated, row affected != 1")
                    TNDResult.Failure(TNDError.setPriceError)
                }
            } ?: run {
                warning("setPrices", "prices does not updated, row affected != 1")
                TNDResult.Failure(TNDError.setPriceError)
            }
        }
    }

    suspend fun getTDConfiguration(vin: String, user: String): TDConfiguration? {
        verbose("getTDConfiguration", "vin: $vin, user: $user")
        return withContext(dispatchers.io()) {
            // Returns the raw configuration row, or null when none exists for this vin and user or
            // the database is missing.
            database?.configurationDao?.getPricesByVinAndUser(vin, user)
        }.also {
            debug("getTDConfiguration::result", "configuration: $it")
        }
    }

    suspend fun getPriceFuel(vin: String, user: String): TNDResult<Float?> {
        verbose("getPriceFuel", "vin: $vin, user: $user")
        val configurationDao = database?.configurationDao
        val data = withContext(dispatchers.io()) {
            configurationDao?.getPricesByVinAndUser(vin, user)
        }.also {
            debug("getPriceFuel::result", "configuration: $it")
        }?.priceFuel
        // Like getPriceElectric, this returns success with null when no configuration row exists.
        return TNDResult.Success(data)
    }

    suspend fun getPriceElectric(vin: String, user: String): TNDResult<Float?> {
        verbose("getPriceElectric", "vin: $vin, user: $user")
        val configurationDao = database?.configurationDao
        val data = withContext(dispatchers.io()) {
            configurationDao?.getPricesByVinAndUser(vin, user)
        }.also {
            debug("getPriceElectric::result", "configuration: $it")
        }?.priceElectric
        return TNDResult.Success(data)
    }

    // ----------------------------------------------------------------------------------------------
    // endregion

    // region Knowns Vin and Trip Alerts section
    // ----------------------------------------------------------------------------------------------

    suspend fun isVinExist(vin: String): Boolean? {
        verbose("isVinExist", "vin: $vin")
        val userId = userProvider.customerId ?: run {
            warning("isVinExist", "userId not found")
            return null
        }
        val nbEntries = database?.knownVinsDao?.countVin(userId, vin)
        // Only exactly one row counts as known; zero rows, a missing database or duplicate rows
        // all give false.
        return (nbEntries ?: 0) == 1
    }

    suspend fun insertVin(vin: String): Boolean {
        database?.knownVinsDao?.let {
            val userId = userProvider.customerId ?: run {
                warning("insertKnownVin", "userId not found")
                return false
            }
            val id = it.create(TDKnownVins(vin, userId))
            // create returns one id per inserted row; success needs at least one id and none
            // negative.
            return id.isNotEmpty() && id.all { it >= 0 }
        } ?: run {
            return false
        }
    }

    suspend fun insertAlerts(alerts: List<TDTripAlerts>): Boolean {
        database?.tripAlertsDao?.let {
            val ids = it.create(*alerts.toTypedArray())
            // An empty alerts list returns false because no ids come back, even though nothing
            // failed.
            return ids.isNotEmpty() && ids.all { it >= 0 }
        } ?: return false
    }

    // ----------------------------------------------------------------------------------------------
    // endregion

    // region Check Migration section
    //-----------------------------------------------------------------------------------------------

    internal suspend fun resolveMissingAddress(login: String?) {
        PIMSLogger.d("resolveMissingAddress")
        if (login.isNullOrBlank()) {
            warning("resolveMissingAddress", "login is null or blank, ignore resolving address")
            return
        }

        // NULLIF turns empty strings into NULL, so trips with a null or empty start or end country
        // are both selected, across every VIN of this login and including merged parents.
        val withNullAddress = "SELECT * FROM trips WHERE user_login='${login.replace("'", "''")}' AND (NULLIF(startcountry, '') IS NULL OR NULLIF(endcountry, '') IS NULL)"
        // A failure result from the query ends the run without updating anything.
        val trips = (getTrips(withNullAddress) as? TNDResult.Success)?.response ?: return
        // Only the trips returned by the resolver are written back, and an empty result skips the
        // update.
        val uris = addressResolver.revolveSomeAddress(trips)
        if (uris.isEmpty()) return

        val updated = database?.tripsDao?.update(*uris.toTypedArray())
        debug("resolveMissingAddress", "affected: $updated, expected: ${uris.size}")
    }

    /***
     * Check for old database existence and perform migration if needed
     *
     * @param context The application context
     * @param login The user's login identifier, used to retrieve associated trips
     */
    internal suspend fun tryMigrationOldDB(
        context: Context,
        login: String?,
    ) {
        // Outcomes are broadcast on API.EVENT as a map holding the MigrationState name under
        // migrationState.
        fun dispatch(state: MigrationState) {
            val data = mapOf("migrationState" to state.name)
            component.subscriptionManager.notifyResult(API.EVENT, data)
        }

        verbose("tryMigrationOldDB", "login: $login")
        // skip when the login is missing or blank
        if (login.isNullOrBlank()) {
            warning("tryMigrationOldDB", "login is null or blank, ignore migration")
            dispatch(MigrationState.NoMigration)
            return
        }

        if (!context.isOldDBExist()) {
            debug("tryMigrationOldDB", "No previous databases found, ignore migration")
            dispatch(MigrationState.NoMigration)
            return
        }

        // The application-scope flag stops a second migration once one has finished; it is written
        // only after migrateOldDatabase returns.
        if (dataManager.read("is_migration_done", StoreMode.APPLICATION) == true) {
            debug("tryMigrationOldDB", "previous migration already done, cancelling")
            dispatch(MigrationState.NoMigration)
            return
        }

        // With no database, nothing is dispatched after the checks pass, so listeners receive no
        // state in that case.
        database?.let {
            dispatch(MigrationState.Started)
            // mergeTrips is passed so the helper rebuilds merges through the same path and checks
            // that callers use.
            migrationHelper.migrateOldDatabase(login, it, this::mergeTrips)
            // If migrateOldDatabase throws, the flag is not set and Finished is not sent, so the
            // next call runs the migration again.
            dataManager.create("is_migration_done", true, StoreMode.APPLICATION)
            dispatch(MigrationState.Finished)
        }
    }

    /***
     * Updates the user identifier associated with trips, configuration, and known VINs
     * from the [userLogin] identifier to the [customerId] identifier.
     *
     * @param customerId The new identifier
     * @param userLogin The old identifier to use as a query parameter.
     */
    internal suspend fun tryMigrationCustomerId(customerId: String, userLogin: String) {
        verbose("tryMigrationCustomerId", "customerId: $customerId, userLogin: $userLogin")

        // Either identifier being blank cancels before any table is touched.
        if (customerId.isBlank()) {
            debug("tryMigrationCustomerId", "customerId is null or blank, cancelling")
            return
        }

        if (userLogin.isBlank()) {
            debug("tryMigrationCustomerId", "userLogin is null or blank, cancelling")
            return
        }

        // The DAOs move the rows of their customerId argument to their user argument: old login first.
        try {
            // On a constraint violation the old login's configuration rows are removed through
            // clean and the error is logged, so the migration still continues with the known VINs.
            val configurationResult = database?.configurationDao?.migrateToCustomerId(customerId = userLogin, user = customerId)
            debug("tryMigrationCustomerId", "configuration updated: $configurationResult")
        } catch (ex: SQLiteConstraintException) {
            val clean = database?.configurationDao?.clean(userLogin)
            debug("tryMigrationCustomerId", "configuration clean: $clean")
            error("tryMigrationCustomerId",
                "Failed to tryMigrationCustomerId",
                ex
            )
        }

        try {
            // Known VINs follow the same pattern: a constraint violation cleans the old login's
            // rows instead of migrating them.
            val knownVinsResult = database?.knownVinsDao?.migrateToCustomerId(customerId = userLogin, user = customerId)
            debug("tryMigrationCustomerId", "knowsVin updated: $knownVinsResult")
        } catch (ex: SQLiteConstraintException) {
            val clean = database?.knownVinsDao?.clean(userLogin)
            debug("tryMigrationCustomerId", "knowsVin clean: $clean")
            error("tryMigrationCustomerId",
                "Failed to tryMigrationCustomerId",
                ex
            )
        }

        // Trips are migrated without a constraint handler, so an SQLiteConstraintException here
        // propagates to the caller.
        val tripsResult = database?.tripsDao?.migrateToCustomerId(customerId = userLogin, user = customerId)
        debug("tryMigrationCustomerId", "trips updated: $tripsResult")
    }
    //endregion
}
