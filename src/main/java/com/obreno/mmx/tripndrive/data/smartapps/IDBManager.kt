/*
 * Reads an existing SQLite database file through a helper that never creates or migrates any
 * schema, and copies its trip and alert records into the app's DAO-backed tables. The `Trip` and
 * `Alert` tables are read into business objects with cursor extensions. `insertAll` then writes
 * those objects for one login and source, skipping trips already stored. File checks and renaming
 * work on the path alone, without opening the database.
 */
package com.obreno.mmx.tripndrive.data.smartapps

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.smartapps.bo.AlertBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripBO
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.isExist
import com.obreno.mmx.tripndrive.utils.extensions.prepare
import com.obreno.mmx.tripndrive.utils.extensions.toAlerts
import com.obreno.mmx.tripndrive.utils.extensions.toTrips
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import java.io.File

/**
 * `version` only goes to the helper, whose `onCreate` and `onUpgrade` do nothing.
 */
open class IDBManager(val context: Context, val database: String, version: Int) : SQLiteOpenHelper(context, database, null, version) {

    /**
     * Checks only the file, so unlike `readableDatabase`, it never creates an empty database as a
     * side effect.
     */
    fun isExist(): Boolean{
        return context.getDatabasePath(database).exists()
    }

    /**
     * The new file stays in the same directory, and `false` means the rename failed. The helper
     * keeps using the old `database` name afterwards.
     */
    fun rename(newName: String): Boolean {
        val data = context.getDatabasePath(database)
        return data.renameTo(File(data.parentFile, newName))
    }

    fun getTablesName(): List<String>{
        verbose("getTablesName", "")
        val tables = mutableListOf<String>()
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)
        // An empty result leaves `moveToFirst` false, so the method returns an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val table = cursor.getString(0)
                tables.add(table)
                cursor.moveToNext()
            }
        }
        cursor.close()
        debug("getTablesName", "tables: ${tables.joinToString()}")
        return tables
    }

    /**
     * Opening a missing file therefore gives an empty database with no tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Do nothing
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Do nothing
    }

    suspend fun insertAll(tripDao: TripDao, alertsDao: TripAlertsDao, alerts: Map<Long, AlertBO>, source: TDTripSource, login: String, trips: List<TripBO>): Int{
        debug("insertAll", "Found ${trips.size} trips")

        // Get all trips already exist
        val query = SimpleSQLiteQuery("SELECT * FROM trips WHERE user_login=? AND merge_id IS NULL", arrayOf<Any?>(login))
        // Existing trips are loaded once, before the loop. The `!!` requires every row to carry a
        // trip.
        val allTrips = tripDao.getAllTrips(query).map{it.trip!!}
        // Insertion in the database
        trips.forEach { tripBO ->
            if (allTrips.isExist(tripBO)){
                debug("insertAll", "trip already exist in DB, ignore insertion, trip: $tripBO")
            } else {
                // Prepare trip
                val trip = tripBO.prepare(login, source)
                // insert trip in DB
                val tripId = tripDao.create(trip)
                // check for alerts to be associated with
                val alertsToInsert = mutableListOf<TDTripAlerts>()
                // Alerts are looked up by the first id returned from `create`, and negative ids
                // are skipped. For example, if `create` returns [42] and alert 42 has a
                // `dateResolved` after the trip start, code "7" gives one `TDTripAlerts(42, 7)`.
                // Code "A7" gives nothing, because `toIntOrNull` returns null.
                if (tripId.first() >= 0 && alerts.containsKey(tripId.first())){
                    debug("insertAll", "alert Found for tripId: ${tripId.first()}")
                    val alert = alerts[tripId.first()]!!
                    val startDate = trip.start?.date
                    if (alert.dateResolved != null && startDate != null && alert.dateResolved!!.after(startDate)){
                        alert.code?.toIntOrNull()?.let { alertsToInsert.add(TDTripAlerts(tripId=tripId.first(), code = it)) }
                    }
                }
                if (alertsToInsert.isNotEmpty()){
                    debug("insertAll", "insert Alerts: ${alertsToInsert.joinToString()}")
                    alertsDao.create(*alertsToInsert.toTypedArray())
                }
            }

        }
        // Counts every input trip, including those skipped as already present.
        return trips.size
    }

    fun getAllTrips(): List<TripBO> {
        PIMSLogger.v("")
        val db = readableDatabase
        // Reads all columns of `Trip`, and `toTrips` maps each row.
        val cursor = db.query("Trip", null, null, null, null, null, null)
        return cursor.toTrips()
    }

    fun getAllAlerts() : List<AlertBO> {
        val db = readableDatabase
        val cursor = db.query("Alert", null, null, null, null, null, null)
        return cursor.toAlerts()
    }



}
