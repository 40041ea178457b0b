/*
 * Stores per-vehicle alert flags in the O2CVehicleAlerts table, one row per (vin, type) pair, and
 * turns a stored row into a list of AlertBO objects. Flags are kept as 0/1 integers and converted
 * through toInt and toBoolean. Each public method surrounds one statement with the inherited
 * openDatabase and closeDatabase calls and uses the inherited database property. getO2XAllAlerts
 * reads the type-0 row, takes receivedAt from O2XVehicleInformationDAO and passes both to
 * createArrayAlerts.
 */
package com.base.domain.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.bouser.mym.dao.O2XVehicleInformationDAO
import com.peldeto.bouser.mym.models.O2XAlertModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.util.Date

/**
 * The class used for datalayer
 */
class O2XVehicleAlertsDAO(ctx: Context) : AbstractDAO(ctx) {

    /**
     * Columns are found by name through getColumnIndex, so the order of ALL_COLUMNS does not
     * matter here. The constructor arguments are positional, though, and must follow the order of
     * the O2XAlertModel parameters.
     */
    private fun cursorToO2XAlertObject(cursor: Cursor): O2XAlertModel {
        return O2XAlertModel(
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_TURTLE_MODE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BRAKE_SYSTEM_PROBLEM))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_CHARGE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_STOP))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_TEMPERATURE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_PARKING_BRAKE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_CLUSTER_ISSUE)))
        )
    }

    /**
     * vin and type are written as well, because together they form the primary key that
     * CONFLICT_REPLACE matches on.
     */
    private fun o2XAlertToContentValues(o2cAlert: O2XAlertModel, vin: String, type: Int): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_VIN, vin)
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_BATTERY_CHARGE, toInt(o2cAlert.batteryChargeAlert))
        values.put(COLUMN_BATTERY_TEMPERATURE, toInt(o2cAlert.batteryTemperature))
        values.put(COLUMN_BRAKE_SYSTEM_PROBLEM, toInt(o2cAlert.brakeSystemProblem))
        values.put(COLUMN_CLUSTER_ISSUE, toInt(o2cAlert.clusterIssue))
        values.put(COLUMN_PARKING_BRAKE, toInt(o2cAlert.parkingBrake))
        values.put(COLUMN_SERVICE, toInt(o2cAlert.service))
        values.put(COLUMN_STOP, toInt(o2cAlert.stop))
        values.put(COLUMN_TURTLE_MODE, toInt(o2cAlert.turtleMode))
        return values
    }

    fun insertOrUpdate(o2XAlertObject: O2XAlertModel, vin: String, type: Int): Boolean {
        var insertResult: Long = -1
        try {
            this.openDatabase()
            // With CONFLICT_REPLACE, an existing row with the same vin and type is deleted and the
            // new one inserted, so any column missing from the values, such as battery_12v, ends
            // up NULL.
            insertResult = database.insertWithOnConflict(TABLE_NAME, null,
                    o2XAlertToContentValues(o2XAlertObject, vin, type),
                    SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insert Or update the O2X vehicle information alerts")
        } finally {
            this.closeDatabase()
        }
        // insertWithOnConflict returns the new row id, or -1. An exception leaves insertResult at
        // -1, so the method returns false.
        return insertResult > 0
    }

    /**
     * The (vin, type) primary key allows at most one matching row. Returns null when there is no
     * row.
     */
    fun getO2XAlerts(vin: String, type: Int): O2XAlertModel? {
        var t: O2XAlertModel? = null
        openDatabase()

        // PROJECTION, Critéria (WHERE), SELECTED ARGUMENTS
        val cursor = database.query(true, TABLE_NAME, ALL_COLUMNS,
                "$COLUMN_VIN = ? AND $COLUMN_TYPE = ? ", arrayOf(vin, type.toString()),
                null, null, null, null)

        if (cursor != null && cursor.count == 1) {
            cursor.moveToFirst()
            t = cursorToO2XAlertObject(cursor)
        }
        cursor.close()
        closeDatabase()
        return t
    }

    /**
     * Type 0 selects the current alerts. If there is no vehicle information record, receivedAt is
     * null and every AlertBO gets a null date.
     */
    fun getO2XAllAlerts(vin: String): ArrayList<AlertBO> {
        val o2XVehicleInformationDAO = O2XVehicleInformationDAO(context)
        val o2XVehicleInformation = o2XVehicleInformationDAO.getO2XVehicleInformation(vin)
        val receivedAt = o2XVehicleInformation?.receivedAt
        val currentAlerts = getO2XAlerts(vin, 0)

        return createArrayAlerts(receivedAt, currentAlerts)
    }

    /**
     * Returns the number of rows deleted, which the key limits to 0 or 1, or -1 after an
     * exception. The info log line runs in both cases.
     */
    fun deleteAlert(vin: String, type: Int): Int {
        var deleteResult = -1
        try {
            openDatabase()
            deleteResult = database.delete(TABLE_NAME, "$COLUMN_VIN = ? AND $COLUMN_TYPE = ? ",
                    arrayOf(vin, type.toString()))

        } catch (e: Exception) {
            MyMLogger.e(e, "O2C : Could not delete the O2X vehicle information alerts")
        } finally {
            closeDatabase()
        }
        MyMLogger.i("O2C : Delete the O2X vehicle information alerts type = $type, vin = $vin")
        return deleteResult
    }

    /**
     * Any stored value other than 1 reads as false.
     */
    private fun toBoolean(v: Int): Boolean = v == 1

    private fun toInt(v: Boolean): Int = if (v) 1 else 0

    companion object {
        private const val TABLE_NAME = "O2CVehicleAlerts"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_BATTERY_12V = "battery_12v"
        private const val COLUMN_BATTERY_CHARGE = "battery_charge"
        private const val COLUMN_BATTERY_TEMPERATURE = "battery_temperature"
        private const val COLUMN_BRAKE_SYSTEM_PROBLEM = "brake_system_problem"
        private const val COLUMN_CLUSTER_ISSUE = "cluster_issue"
        private const val COLUMN_PARKING_BRAKE = "parking_brake"
        private const val COLUMN_SERVICE = "service"
        private const val COLUMN_STOP = "stop"
        private const val COLUMN_TURTLE_MODE = "turtle_mode"

        private val ALL_COLUMNS = arrayOf(COLUMN_VIN, COLUMN_TYPE, COLUMN_BATTERY_12V, COLUMN_BATTERY_CHARGE, COLUMN_BATTERY_TEMPERATURE, COLUMN_BRAKE_SYSTEM_PROBLEM, COLUMN_CLUSTER_ISSUE, COLUMN_PARKING_BRAKE, COLUMN_SERVICE, COLUMN_STOP, COLUMN_TURTLE_MODE)

        /**
         * No code is defined for parking_brake, so that flag never produces an AlertBO.
         */
        private const val CODE_BRAKE_SYSTEM_PROBLEM = "001"
        private const val CODE_STOP = "003"
        private const val CODE_SERVICE = "004"
        private const val CODE_BATTERY_TEMPERATURE = "005"
        private const val CODE_BATTERY_CHARGE_ALERT = "006"
        private const val CODE_TURTLE_MODE = "007"
        private const val CODE_CLUSTER_ISSUE = "008"

        /**
         * The composite (vin, type) primary key is what lets insertOrUpdate replace a row instead
         * of adding a duplicate.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "                " + COLUMN_VIN + " TEXT NOT NULL,\n" +
                "                " + COLUMN_TYPE + " INTEGER NOT NULL,\n" +
                "                " + COLUMN_BATTERY_12V + " INTEGER,\n" +
                "                " + COLUMN_BATTERY_CHARGE + " INTEGER,\n" +
                "                " + COLUMN_BATTERY_TEMPERATURE + " INTEGER,\n" +
                "                " + COLUMN_BRAKE_SYSTEM_PROBLEM + " INTEGER,\n" +
                "                " + COLUMN_CLUSTER_ISSUE + " INTEGER,\n" +
                "                " + COLUMN_PARKING_BRAKE + " INTEGER,\n" +
                "                " + COLUMN_SERVICE + " INTEGER,\n" +
                "                " + COLUMN_STOP + " INTEGER,\n" +
                "                " + COLUMN_TURTLE_MODE + " INTEGER,\n" +
                "                PRIMARY KEY (" + COLUMN_VIN + " , " + COLUMN_TYPE + ") );"

        /**
         * The statement has no IF NOT EXISTS, so running it on a database that already has this
         * table throws an SQLiteException.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        /**
         * Alerts are added in a fixed order: brake, stop, service, temperature, charge, turtle,
         * cluster. A null model gives an empty list. For example, a model with only stop and
         * turtleMode true gives codes 003 and 007, both carrying the same date.
         */
        fun createArrayAlerts(date: Date?, currentAlerts: O2XAlertModel?): ArrayList<AlertBO> {
            val alertList = ArrayList<AlertBO>()

            if (currentAlerts?.brakeSystemProblem == true)
                alertList.add(createAlert(CODE_BRAKE_SYSTEM_PROBLEM, date))

            if (currentAlerts?.stop == true)
                alertList.add(createAlert(CODE_STOP, date))

            if (currentAlerts?.service == true)
                alertList.add(createAlert(CODE_SERVICE, date))

            if (currentAlerts?.batteryTemperature == true)
                alertList.add(createAlert(CODE_BATTERY_TEMPERATURE, date))

            if (currentAlerts?.batteryChargeAlert == true)
                alertList.add(createAlert(CODE_BATTERY_CHARGE_ALERT, date))

            if (currentAlerts?.turtleMode == true)
                alertList.add(createAlert(CODE_TURTLE_MODE, date))

            if (currentAlerts?.clusterIssue == true)
                alertList.add(createAlert(CODE_CLUSTER_ISSUE, date))

            return alertList
        }

        /**
         * The same Date reference is shared by every alert built in one createArrayAlerts call.
         */
        private fun createAlert(code: String, date: Date?): AlertBO {
            val alert = AlertBO()
            alert.code = code
            alert.dateAlert = date
            return alert
        }
    }
}
