/*
 * Stores one O2X vehicle information record per VIN in a SQLite table and rebuilds it on read.
 * Writes map the record through o2XToContentValues into a replace-on-conflict insert keyed by the
 * VIN. The vehicle's current alerts are then stored or removed through O2XVehicleAlertsDAO. Reads
 * query by VIN and pass the single matching row to cursorToO2XVehicleInfo. Each public method
 * opens the database, works, and closes it in a finally block, and the table must first exist
 * through the companion's createTable.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.enums.O2XBatteryState
import com.peldeto.bouser.mym.enums.O2XParkBrakeStatus
import com.peldeto.bouser.mym.enums.O2XRND
import com.peldeto.bouser.mym.enums.O2XSystemState
import com.peldeto.bouser.mym.models.O2XDetailsModel
import com.peldeto.bouser.mym.models.O2XModel
import com.peldeto.bouser.mym.models.O2XVehicleInformation
import com.peldeto.logger.MyMLogger

import java.util.Date

class O2XVehicleInformationDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        private const val TABLE_NAME = "O2CVehicleInformation"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_RND = "rnd"
        private const val COLUMN_STATUS = "status"
        private const val COLUMN_DATE = "date"
        private const val COLUMN_TOTAL_ODOMETER_VALUE = "totalodometer_value"
        private const val COLUMN_TOTAL_ODOMETER_UNIT = "totalodometer_unit"
        private const val COLUMN_CHARGE_DELAY_VALUE = "chargedelay_value"
        private const val COLUMN_CHARGE_DELAY_UNIT = "chargedelay_unit"
        private const val COLUMN_BATTERY_SOC_VALUE = "batterysoc_value"
        private const val COLUMN_BATTERY_SOC_UNIT = "batterysoc_unit"
        private const val COLUMN_REMAINNING_AUTONOMY_VALUE = "remainingautonomy_value"
        private const val COLUMN_REMAINNING_AUTONOMY_UNIT = "remainingautonomy_unit"
        private const val COLUMN_BATTERY_STATE = "battery_state"
        private const val COLUMN_PARK_BRAKE_STATUS = "parkbrake_status"
        private const val COLUMN_SYSTEM_STATE = "system_state"

        /**
         * VIN is the primary key, so the table holds at most one row per vehicle; the date is
         * stored as epoch milliseconds, and each measurement is split into a TEXT value column and
         * a TEXT unit column.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE $TABLE_NAME (\n" +
                "                $COLUMN_VIN  TEXT PRIMARY KEY ,\n" +
                "                $COLUMN_RND  INTEGER ,\n" +
                "                $COLUMN_STATUS  INTEGER ,\n" +
                "                $COLUMN_DATE  INTEGER ,\n" +
                "                $COLUMN_TOTAL_ODOMETER_VALUE  TEXT ,\n" +
                "                $COLUMN_TOTAL_ODOMETER_UNIT  TEXT ,\n" +
                "                $COLUMN_CHARGE_DELAY_VALUE  TEXT ,\n" +
                "                $COLUMN_CHARGE_DELAY_UNIT  TEXT ,\n" +
                "                $COLUMN_BATTERY_SOC_VALUE  TEXT ,\n" +
                "                $COLUMN_BATTERY_SOC_UNIT  TEXT ,\n" +
                "                $COLUMN_REMAINNING_AUTONOMY_VALUE  TEXT ,\n" +
                "                $COLUMN_REMAINNING_AUTONOMY_UNIT  TEXT ,\n" +
                "                $COLUMN_BATTERY_STATE  INTEGER ,\n" +
                "                $COLUMN_PARK_BRAKE_STATUS  INTEGER ,\n" +
                "                $COLUMN_SYSTEM_STATE  INTEGER );"

        private val ALL_COLUMNS = arrayOf(
                COLUMN_VIN,
                COLUMN_RND,
                COLUMN_STATUS,
                COLUMN_DATE,
                COLUMN_TOTAL_ODOMETER_VALUE,
                COLUMN_TOTAL_ODOMETER_UNIT,
                COLUMN_CHARGE_DELAY_VALUE,
                COLUMN_CHARGE_DELAY_UNIT,
                COLUMN_BATTERY_SOC_VALUE,
                COLUMN_BATTERY_SOC_UNIT,
                COLUMN_REMAINNING_AUTONOMY_VALUE,
                COLUMN_REMAINNING_AUTONOMY_UNIT,
                COLUMN_BATTERY_STATE,
                COLUMN_PARK_BRAKE_STATUS,
                COLUMN_SYSTEM_STATE
        )

        /**
         * Plain CREATE TABLE without IF NOT EXISTS, so SQLite raises an error if the table is
         * already there.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Default for missing values: ZERO.toString() gives "0" and ZERO.toFloat().toString() gives
     * "0.0".
     */
    private var ZERO: Int = 0

    /**
     * Rebuilds a record from the cursor's current row, which the caller must have positioned. Only
     * odometer, battery state of charge, remaining autonomy and date come from the table. RND,
     * system state, battery state and park brake are set to UNKNOWN, and the third detail is "0"
     * with an empty unit. A stored date of 0 yields Date(0).
     */
    private fun cursorToO2XVehicleInfo(cursor: Cursor, vin : String): O2XVehicleInformation {
        val parsedCar = O2XVehicleInformation(vin)
        val data = O2XModel(
                O2XRND.UNKNOWN,
                O2XDetailsModel(cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_ODOMETER_VALUE)), cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_ODOMETER_UNIT))),
                O2XDetailsModel(ZERO.toString(), EMPTY),
                O2XDetailsModel(cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_SOC_VALUE)), cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_SOC_UNIT))),
                O2XSystemState.UNKNOWN,
                O2XDetailsModel(cursor.getString(cursor.getColumnIndex(COLUMN_REMAINNING_AUTONOMY_VALUE)), cursor.getString(cursor.getColumnIndex(COLUMN_REMAINNING_AUTONOMY_UNIT))),
                O2XBatteryState.UNKNOWN,
                O2XParkBrakeStatus.UNKNOWN
        )
        parsedCar.data = data
        parsedCar.receivedAt = Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)))

        return parsedCar
    }

    /**
     * Missing data falls back to defaults: a null totalOdometer stores "0.0" with an empty unit, a
     * null batterySoc or remainingAutonomy stores "0", and a null receivedAt stores the current
     * time. Only the columns cursorToO2XVehicleInfo reads are filled.
     */
    private fun o2XToContentValues(o2x: O2XVehicleInformation, vin: String): ContentValues {
        val values = ContentValues()

        values.put(COLUMN_VIN, vin)
        values.put(COLUMN_DATE, o2x.receivedAt?.time ?: Date().time)

        values.put(COLUMN_TOTAL_ODOMETER_VALUE, o2x.data?.totalOdometer?.value ?: ZERO.toFloat().toString())
        values.put(COLUMN_TOTAL_ODOMETER_UNIT, o2x.data?.totalOdometer?.unit ?: "")

        values.put(COLUMN_BATTERY_SOC_VALUE, o2x.data?.batterySoc?.value ?: ZERO.toString())
        values.put(COLUMN_BATTERY_SOC_UNIT, o2x.data?.batterySoc?.unit ?: "")

        values.put(COLUMN_REMAINNING_AUTONOMY_VALUE, o2x.data?.remainingAutonomy?.value ?: ZERO.toString())
        values.put(COLUMN_REMAINNING_AUTONOMY_UNIT, o2x.data?.remainingAutonomy?.unit ?: "")

        return values
    }


    /**
     * CONFLICT_REPLACE replaces an existing row for the same VIN instead of failing. The method
     * returns true only for a positive row id. An exception before the insert leaves rowId at -1
     * and returns false. An exception from the alerts step after a successful insert is logged and
     * still returns true.
     */
    @Synchronized
    fun insertOrUpdate(o2XVehicleInformation: O2XVehicleInformation, vin: String): Boolean {
        var rowId: Long = -1
        try {
            openDatabase()
            rowId = database.insertWithOnConflict(TABLE_NAME, null, o2XToContentValues(o2XVehicleInformation, vin), SQLiteDatabase.CONFLICT_REPLACE)

            when {
                // A record with no current alerts clears the alerts stored for this VIN, so older
                // alerts do not outlive the update.
                o2XVehicleInformation.currentAlerts != null -> O2XVehicleAlertsDAO(context).insertOrUpdate(o2XVehicleInformation.currentAlerts!!, vin, 0 )
                else -> O2XVehicleAlertsDAO(context).deleteAlert(vin, 0)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insert Or update the O2X vehicle information")
        } finally {
            closeDatabase()
        }
        return rowId > 0
    }

    /**
     * Returns null when no row matches, when the cursor count is anything but one, or when the
     * query throws, in which case the exception is only logged.
     */
    @Synchronized
    fun getO2XVehicleInformation(vin: String): O2XVehicleInformation? {
        var cursor: Cursor? = null
        var o2xCar: O2XVehicleInformation? = null
        try {
            openDatabase()
            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, "$COLUMN_VIN = ? ", arrayOf(vin), null, null, null, null)

            if (cursor != null && cursor.count == 1) {
                cursor.moveToFirst()
                o2xCar = cursorToO2XVehicleInfo(cursor, vin)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return o2xCar
    }

    /**
     * Returns the number of rows deleted (0 or 1 given the VIN key), or -1 if an exception was
     * caught. If the table delete throws, the alerts deletion is skipped.
     */
    fun delete(vin: String): Int {
        var nbrDeleted = -1
        try {
            openDatabase()
            nbrDeleted = database.delete(TABLE_NAME, "$COLUMN_VIN = ? ", arrayOf(vin))
            O2XVehicleAlertsDAO(context).deleteAlert(vin, 0)
        } catch (e: Exception) {
            MyMLogger.e(e, "O2X : Could not delete the O2X vehicle information")
        } finally {
            closeDatabase()
        }
        MyMLogger.i("O2X : Delete the O2X vehicle information, vin = $vin")
        return nbrDeleted
    }
}
