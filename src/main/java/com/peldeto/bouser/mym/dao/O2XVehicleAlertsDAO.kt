/*
 * Stores per-vehicle alert flags in SQLite, one row per VIN and type pair, and turns stored flags
 * into a list of coded AlertBO objects. Booleans are written as 1/0 through the private toInt and
 * read back through toBoolean. o2XAlertToContentValues and cursorToO2XAlertObject are the two
 * directions of that mapping. insertOrUpdate writes a row, getO2XAlerts reads one and deleteAlert
 * removes one, each opening and closing the database itself. getO2XAllAlerts joins the type 0 row
 * with the receivedAt time from O2XVehicleInformationDAO and passes both to createArrayAlerts.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.models.O2XAlertModel
import com.peldeto.bouser.mym.models.O2XVehicleInformation
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.util.Date

class O2XVehicleAlertsDAO (ctx: Context): AbstractDAO (ctx){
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

        /**
         * Codes that createArrayAlerts attaches to AlertBO, each tied to one flag of
         * O2XAlertModel. Parking brake has no code in this list, so a stored parking brake flag
         * never becomes an alert.
         */
        private val CODE_BRAKE_SYSTEM_PROBLEM = "001"
        private val CODE_STOP = "003"
        private val CODE_SERVICE = "004"
        private val CODE_BATTERY_TEMPERATURE = "005"
        private val CODE_BATTERY_CHARGE_ALERT = "006"
        private val CODE_TURTLE_MODE = "007"
        private val CODE_CLUSTER_ISSUE = "008"

        /**
         * The composite primary key on VIN and type makes CONFLICT_REPLACE in insertOrUpdate
         * overwrite the existing row for the same pair instead of adding a second one.
         */
        private const val SQL_CREATE_TABLE =
                "CREATE TABLE $TABLE_NAME (\n" +
                        "                $COLUMN_VIN TEXT NOT NULL,\n" +
                        "                $COLUMN_TYPE INTEGER NOT NULL,\n" +
                        "                $COLUMN_BATTERY_12V INTEGER,\n" +
                        "                $COLUMN_BATTERY_CHARGE INTEGER,\n" +
                        "                $COLUMN_BATTERY_TEMPERATURE INTEGER,\n" +
                        "                $COLUMN_BRAKE_SYSTEM_PROBLEM INTEGER,\n" +
                        "                $COLUMN_CLUSTER_ISSUE INTEGER,\n" +
                        "                $COLUMN_PARKING_BRAKE INTEGER,\n" +
                        "                $COLUMN_SERVICE INTEGER,\n" +
                        "                $COLUMN_STOP INTEGER,\n" +
                        "                $COLUMN_TURTLE_MODE INTEGER,\n" +
                        "                PRIMARY KEY ($COLUMN_VIN , $COLUMN_TYPE) );"

        /**
         * This is the projection for getO2XAlerts, so every stored column is fetched even though
         * cursorToO2XAlertObject reads only the flag columns.
         */
        private val ALL_COLUMNS = arrayOf(
                COLUMN_VIN,
                COLUMN_TYPE,
                COLUMN_BATTERY_12V,
                COLUMN_BATTERY_CHARGE,
                COLUMN_BATTERY_TEMPERATURE,
                COLUMN_BRAKE_SYSTEM_PROBLEM,
                COLUMN_CLUSTER_ISSUE,
                COLUMN_PARKING_BRAKE,
                COLUMN_SERVICE,
                COLUMN_STOP,
                COLUMN_TURTLE_MODE)
        
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        /**
         * Adds one AlertBO for each true flag, in a fixed order: brake, stop, service, battery
         * temperature, battery charge, turtle mode, cluster. A null model gives an empty list,
         * because each safe call yields null and null is never equal to true. Example: a model
         * with only stop and service true gives codes 003 then 004, both with the same date, which
         * may itself be null.
         */
        fun createArrayAlerts(date: Date?, currentAlerts: O2XAlertModel?) : ArrayList<AlertBO>  {
            val alerts: ArrayList<AlertBO> = ArrayList()
            if(currentAlerts?.brakeSystemProblem == true) {
                alerts.add(createAlert(CODE_BRAKE_SYSTEM_PROBLEM, date))
            }
            if(currentAlerts?.stop == true) {
                alerts.add(createAlert(CODE_STOP, date))
            }
            if(currentAlerts?.service == true) {
                alerts.add(createAlert(CODE_SERVICE, date))
            }
            if(currentAlerts?.batteryTemperature == true) {
                alerts.add(createAlert(CODE_BATTERY_TEMPERATURE, date))
            }
            if(currentAlerts?.batteryChargeAlert == true) {
                alerts.add(createAlert(CODE_BATTERY_CHARGE_ALERT, date))
            }
            if(currentAlerts?.turtleMode == true) {
                alerts.add(createAlert(CODE_TURTLE_MODE, date))
            }
            if(currentAlerts?.clusterIssue == true) {
                alerts.add(createAlert(CODE_CLUSTER_ISSUE, date))
            }

            return alerts
        }

        private fun createAlert(code: String, date: Date?): AlertBO {
            val alert = AlertBO()
            alert.code = code
            alert.dateAlert = date
            return alert
        }
    }

    /**
     * Any stored integer other than 1 reads as false. The flags go to the O2XAlertModel
     * constructor by position, so this order must match its parameter order and not the column
     * order.
     */
    private fun cursorToO2XAlertObject(cursor: Cursor): O2XAlertModel {

        val turtleMode = cursor.getInt(cursor.getColumnIndex(COLUMN_TURTLE_MODE)).toBoolean()
        val brakeSystemProblem = cursor.getInt(cursor.getColumnIndex(COLUMN_BRAKE_SYSTEM_PROBLEM)).toBoolean()
        val batteryChargeAlert = cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_CHARGE)).toBoolean()
        val service = cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE)).toBoolean()
        val stop = cursor.getInt(cursor.getColumnIndex(COLUMN_STOP)).toBoolean()
        val batteryTemperature = cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_TEMPERATURE)).toBoolean()
        val parkingBrake = cursor.getInt(cursor.getColumnIndex(COLUMN_PARKING_BRAKE)).toBoolean()
        val clusterIssue = cursor.getInt(cursor.getColumnIndex(COLUMN_CLUSTER_ISSUE)).toBoolean()

        return O2XAlertModel(
                turtleMode,
                brakeSystemProblem,
                batteryChargeAlert,
                service,
                stop,
                batteryTemperature,
                parkingBrake,
                clusterIssue
        )
    }

    /**
     * Each flag becomes 1 or 0, and vin and type fill the two primary-key columns.
     */
    private fun o2XAlertToContentValues(o2xAlert: O2XAlertModel, vin: String, type: Int): ContentValues {
        return ContentValues().apply {
            put(COLUMN_VIN, vin)
            put(COLUMN_TYPE, type)
            put(COLUMN_BATTERY_CHARGE, o2xAlert.batteryChargeAlert.toInt())
            put(COLUMN_BATTERY_TEMPERATURE, o2xAlert.batteryTemperature.toInt())
            put(COLUMN_BRAKE_SYSTEM_PROBLEM, o2xAlert.brakeSystemProblem.toInt())
            put(COLUMN_CLUSTER_ISSUE, o2xAlert.clusterIssue.toInt())
            put(COLUMN_PARKING_BRAKE, o2xAlert.parkingBrake.toInt())
            put(COLUMN_SERVICE, o2xAlert.service.toInt())
            put(COLUMN_STOP, o2xAlert.stop.toInt())
            put(COLUMN_TURTLE_MODE, o2xAlert.turtleMode.toInt())

        }
    }

    /**
     * With CONFLICT_REPLACE, an existing row with the same vin and type is removed and the new
     * values are written in its place, so one call covers both insert and update. Returns true for
     * a positive row ID. An exception is logged and gives false.
     */
    fun insertOrUpdate(o2XAlertObject: O2XAlertModel, vin : String, type : Int): Boolean {
        var result: Long = -1

        try {
            openDatabase()
            val contentValues = o2XAlertToContentValues(
                    o2XAlertObject,
                    vin,
                    type
            )
            result = database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        } catch(e: Exception) {
            MyMLogger.e(e, "Could not insert Or update the O2X vehicle information alerts")
        } finally {
            closeDatabase()
        }

        return result > 0
    }

    /**
     * Runs a DISTINCT query filtered on both key columns, with type bound as its string form. A
     * model is built only when exactly one row matches; otherwise the result is null. Exceptions
     * are not caught here, and the cursor and database are still closed.
     */
    fun getO2XAlerts(vin: String, type: Int): O2XAlertModel? {
        var response: O2XAlertModel? = null
        var cursor: Cursor? = null
        try {
            openDatabase()
            cursor  = database.query(true,
                    TABLE_NAME,
                    ALL_COLUMNS,
                    " $COLUMN_VIN = ? AND $COLUMN_TYPE = ? ",
                    arrayOf(vin, type.toString()),
                    null,
                    null,
                    null,
                    null)


            if (cursor != null && cursor.count == 1 ) {
                cursor.moveToFirst()
                response = cursorToO2XAlertObject(cursor)
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return response
    }

    /**
     * Reads only the type 0 row. With no vehicle information for the VIN the alerts carry a null
     * date, and with no alert row the list is empty.
     */
    fun getO2XAllAlerts(vin: String): ArrayList<AlertBO>  {
        val o2xVehicleDao = O2XVehicleInformationDAO(context)
        val dateAlert = o2xVehicleDao.getO2XVehicleInformation(vin)?.receivedAt
        return createArrayAlerts(dateAlert, getO2XAlerts(vin, 0))
    }
    /**
     * Returns the number of rows deleted, at most 1 because of the primary key, or -1 if the
     * delete threw. The info log runs in both cases.
     */
    fun deleteAlert(vin: String, type: Int) : Int {
        var result = -1
        try {
            openDatabase()
            result =  database.delete(TABLE_NAME,
                    "$COLUMN_VIN = ? AND $COLUMN_TYPE = ? ",
                    arrayOf(vin, type.toString()))
        } catch(e: Exception) {
            MyMLogger.e(e, "O2X : Could not delete the O2X vehicle information alerts")
        } finally {
            closeDatabase()
        }

        MyMLogger.i("O2X : Delete the O2X vehicle information alerts type = $type, vin = $vin")
        return result
    }

    /**
     * Only exactly 1 maps to true, so 0, 2 and negative values all read as false.
     */
    private fun Int.toBoolean(): Boolean {
        return (this == 1)
    }

    private fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }
}
