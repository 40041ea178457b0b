/*
 * Copies trips and alerts from up to three legacy databases into TDDatabase for one login, then
 * merges trips that a stored association links together. migrateOldDatabase runs the steps in a
 * fixed order: "SmartAppsV1.db", then "SmartAppsV2.db", then the strategy store, and it skips each
 * step whose database does not exist. The merge step looks trips up in tripsDao by trip number, so
 * it runs after the two copy steps. Each step closes its own manager when it finishes.
 */
package com.obreno.mmx.tripndrive.data.smartapps

import android.content.Context
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripBO
import com.obreno.mmx.tripndrive.data.smartapps.strategy.StrategyDBManager
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import kotlin.reflect.KFunction

class DBMigrationHelper(context: Context) {

    private val altranDBManager: IDBManager = IDBManager(context, "SmartAppsV1.db", 5)
    private val ceaDBManager: IDBManager = IDBManager(context, "SmartAppsV2.db", 2)
    private val strategy: StrategyDBManager = StrategyDBManager(context)

    suspend fun migrateOldDatabase(login: String, database: TDDatabase, mergingFunction: KFunction<TNDResult<TripWithAlerts>>) {
        verbose("migrateOldDatabase", "login: $login")
        if (altranDBManager.isExist()) {
            altranMigration(login, database)
        }
        if (ceaDBManager.isExist()) {
            ceaMigration(login, database)
        }
        if (strategy.isExist()) {
            // The cast is unchecked, so the passed function must be a suspend function taking a
            // list of trip ids and a VIN, or the call fails at runtime.
            @Suppress("UNCHECKED_CAST")
            carProtocolStrategy(login, database, mergingFunction as suspend (List<Long>, String) -> TNDResult<TripWithAlerts>)
        }
        debug("migrateOldDatabase", "migration done")
    }

    private suspend fun carProtocolStrategy(login: String, database: TDDatabase, mergingFunction: suspend (List<Long>, String) -> TNDResult<TripWithAlerts>) {
        // Get all trips
        val trips = strategy.getMergedTrips()
        // Counts only the trips that have an association, and is used only for the log line.
        var tripsMerged = 0
        // Group trips by vin
        val tripsGroup: MutableMap<String?, MutableList<TripBO>> = mutableMapOf()
        trips.forEach { trip ->
            tripsGroup.getOrPut(trip.carID) { mutableListOf() }.add(trip)
        }
        debug("carProtocolStrategy", "groups: $tripsGroup")
        tripsGroup.keys.forEach { vin ->
            if (vin.isNullOrBlank())
                return@forEach
            val currentTripList = tripsGroup[vin] ?: emptyList()
            val mapping = strategy.getTripsAssociation(vin)
            currentTripList.forEach { trip ->
                if (mapping.containsKey(trip.idTrip)) {
                    val newAssociatedTrips = mapping[trip.idTrip]!!
                    // For example, if old trip 7 maps to associated tripIds 12 and 13, the rows
                    // with those numbers for this login and VIN are fetched, and their ids go to
                    // the merge.
                    val newTripsList = database.tripsDao.getTripByTripNumber(
                        login,
                        vin,
                        newAssociatedTrips.map { it.tripId }
                    )
                    debug("carProtocolStrategy", "newTrips: $newTripsList")
                    // A row whose trip is null throws here and ends the migration.
                    mergingFunction.invoke(newTripsList.map { it.trip!!.id }, vin)
                    // The merge result is not inspected, so every invocation is counted.
                    tripsMerged += 1
                }
            }
        }
        strategy.close()
        debug("carProtocolStrategy::result", "tripsMerged: $tripsMerged")
    }

    private suspend fun ceaMigration(login: String, database: TDDatabase) {
        verbose("ceaMigration", "")
        val tripDao = database.tripsDao
        val alertDao = database.tripAlertsDao
        // associate keeps the last alert for a duplicated idTrip, so at most one alert per trip
        // reaches insertAll.
        val alerts = ceaDBManager.getAllAlerts().associate { it.idTrip to it }
        val trips = ceaDBManager.getAllTrips()
        val count = ceaDBManager.insertAll(
            tripDao, alertDao, alerts, TDTripSource.CEA, login, trips
        )
        ceaDBManager.close()
        debug("ceaMigration::result", "count: $count")
    }

    private suspend fun altranMigration(login: String, database: TDDatabase) {
        verbose("altranMigration", "")
        val tripDao = database.tripsDao
        val alertDao = database.tripAlertsDao
        val alerts = altranDBManager.getAllAlerts().associate { it.idTrip to it }
        val trips = altranDBManager.getAllTrips()
        // The ALTRAN source tag marks these rows apart from the CEA rows.
        val count = altranDBManager.insertAll(
            tripDao, alertDao, alerts, TDTripSource.ALTRAN, login, trips
        )
        altranDBManager.close()
        debug("altranMigration::result", "count: $count")
    }
}
