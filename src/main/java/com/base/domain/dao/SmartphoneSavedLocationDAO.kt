/*
 * Stores one smartphone-sourced location per VIN in the SavedLocation table of the database owned
 * by LocationSmartphoneDatabaseManager. Every public method wraps its work in openDatabase and
 * closeDatabase, which go through the manager's shared reference count, so the two calls must stay
 * paired. When the manager returns no database, the null-safe calls fall back to false, null or 0.
 * A missing date is stored as -1 and read back as null.
 */
package com.base.domain.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import java.util.Date

/**
 * The data access object for SavedLocation entity
 */
class SmartphoneSavedLocationDAO(val context: Context) {

    /**
     * Set by openDatabase and left pointing at the shared database after closeDatabase, so it is
     * only valid between the two calls.
     */
    protected var database: SQLiteDatabase? = null

    protected fun openDatabase() {
        val manager = LocationSmartphoneDatabaseManager.getInstance(context)
        database = manager?.openDatabase()
    }

    protected fun closeDatabase() {
        val manager = LocationSmartphoneDatabaseManager.getInstance(context)
        manager?.closeDatabase()
    }

    /**
     * Indexes follow ALL_COLUMNS: 1 latitude, 2 longitude, 3 date, 4 address. Reordering that
     * array breaks this mapping. A stored date of -1 comes back as null.
     */
    private fun cursorToData(cursor: Cursor): LocationBO {
        val data = LocationBO()
        data.latitude = cursor.getFloat(1)
        data.longitude = cursor.getFloat(2)
        val storedDate = cursor.getLong(3)
        data.date = if (storedDate == -1L) null else Date(storedDate)
        data.address = cursor.getString(4)
        data.source = "SMARTPHONE"
        return data
    }

    /**
     * A null location returns false before the database is opened, so no reference is taken and
     * none needs releasing. Because vin is the primary key, CONFLICT_REPLACE overwrites the
     * earlier location for the same vehicle.
     */
    fun insertOrUpdateLocation(vin: String, locationBO: LocationBO?): Boolean {
        if (locationBO == null) {
            MyMLogger.w("locationBO is null, return false")
            return false
        }
        val values = ContentValues()
        values.put(SmartphoneSavedLocationDAO.COLUMN_VIN, vin)
        values.put(SmartphoneSavedLocationDAO.COLUMN_LATITUDE, locationBO.latitude)
        values.put(SmartphoneSavedLocationDAO.COLUMN_LONGITUDE, locationBO.longitude)
        // The -1 stored here is the sentinel that cursorToData turns back into a null date.
        values.put(SmartphoneSavedLocationDAO.COLUMN_DATE, locationBO.date?.time ?: -1L)
        values.put(SmartphoneSavedLocationDAO.COLUMN_ADDRESS, locationBO.address)
        openDatabase()
        val insertResult = database?.insertWithOnConflict(SmartphoneSavedLocationDAO.TABLE_NAME, null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) ?: -1L
        closeDatabase()
        // Any row id counts as success, and both a failed insert and a null database give -1,
        // which returns false.
        return insertResult > -1L
    }

    fun getLocation(vin: String): LocationBO? {
        var t: LocationBO? = null
        openDatabase()

        // PROJECTION, Critéria (WHERE), SELECTED ARGUMENTS
        val cursor: Cursor?
        cursor = database?.query(SmartphoneSavedLocationDAO.TABLE_NAME, ALL_COLUMNS, SmartphoneSavedLocationDAO.COLUMN_VIN + " = ? ", arrayOf(vin), null, null, null)

        // The finally block closes the cursor and releases the reference count even if
        // cursorToData throws.
        try {
            if (cursor!= null && cursor.count == 1) {
                cursor.moveToFirst()
                t = cursorToData(cursor)
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return t
    }

    /**
     * Returns the number of deleted rows, which is 0 or 1 because vin is the key, or 0 when no
     * database was obtained.
     */
    fun deleteLocation(vin: String): Int {
        var deleteResult = 0
        openDatabase()
        deleteResult = database?.delete(SmartphoneSavedLocationDAO.TABLE_NAME,SmartphoneSavedLocationDAO.COLUMN_VIN + " = ? ", arrayOf(vin)) ?: 0
        closeDatabase()
        return deleteResult
    }

    companion object {
        const val TABLE_NAME = "SavedLocation"
        const val COLUMN_VIN = "vin"
        const val COLUMN_LATITUDE = "latitude"
        const val COLUMN_LONGITUDE = "longitude"

        const val COLUMN_DATE = "date"
        const val COLUMN_ADDRESS = "address"

        private val ALL_COLUMNS = arrayOf(COLUMN_VIN, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_DATE, COLUMN_ADDRESS)

        /**
         * LocationSmartphoneDatabaseManager runs this in its onCreate. The vin primary key keeps
         * one row per vehicle.
         */
        const val SQL_CREATE_TABLE = "create table $TABLE_NAME(" +
                "$COLUMN_VIN TEXT  PRIMARY KEY NOT NULL, " +
                "$COLUMN_LATITUDE REAL ," +
                "$COLUMN_LONGITUDE REAL ," +
                "$COLUMN_DATE INTEGER ," +
                "$COLUMN_ADDRESS TEXT" +
                ");"
    }
}
