/*
 * Persists alert records in the SQLite Alerts table and reads them back as AlertModel objects.
 * Each method opens the database before its work and calls closeDatabase in a finally block.
 * Writes go through dataToContentValues and reads go through cursorToAlertObject, which map the
 * same column constants in both directions. Server-provided fields, the locally kept type_local
 * and read_state, and the dealer appointment fields are written by separate paths. Because of
 * this, refreshing an alert from the server can keep the values set on the device.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.logger.MyMLogger

/**
 * Alert DAO : used for all DB interactions for the "Alerts" table.
 */
class AlertDao(context: Context?): AbstractDAO(context) {

    /**
     * inserts or updates the input alert in db.
     */
    fun insertOrUpdate(alertObj: AlertModel, resetSession : Boolean): Boolean {

        // Holds either an updated-row count or an inserted row id, and both are positive only on
        // success, so the final rowId > 0 test covers both branches. For example, an update
        // matching one row gives 1 and returns true, a failed insert gives -1 and returns false,
        // and an exception leaves the initial -1.
        var rowId: Long = -1
        try {
            openDatabase()
            // Looks the id up first because the table has no primary key or unique constraint on
            // id. Without this check, CONFLICT_REPLACE could not merge a second insert into the
            // existing row, and a duplicate row would be added instead.
            val listOldAlert = getAlerts("${alertObj.id}")
            if (listOldAlert.size > 0) {
                // Existing row: resetSession decides whether type_local and read_state are
                // overwritten. With false, both keep their stored values. The call returns the
                // number of rows changed.
                rowId = database.updateWithOnConflict(
                    TABLE_NAME, dataToContentValues(
                        alertObj,
                        resetSession),
                    "$COLUMN_ID = ?", arrayOf(
                        alertObj.id
                    ), SQLiteDatabase.CONFLICT_REPLACE.toInt()
                ).toLong()
            } else {
                // New row: local values are always written here (true), and the insert returns the
                // new row id or -1.
                rowId = database.insertWithOnConflict(
                    TABLE_NAME, null, dataToContentValues(alertObj,
                        true),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
        } catch (e: Exception) {
            // Failures are only logged, and the caller just sees false.
            MyMLogger.e(e, "Could not insert Or update the alert information")
        } finally {
            closeDatabase()
        }
        return rowId > 0
    }

    /**
     * deletes a alert information row from the Table with specific id and vin code
     */
    private fun deleteAlert(_id : String,vin: String): Int {
        var rows: Int
        try {
            openDatabase()
            // Both vin and id must match, so a row with the same id under another vin is kept.
            val selection = "$COLUMN_VIN = ? AND $COLUMN_ID = ? "
            val selectionArgs = arrayOf(vin, "$_id")
            rows = database.delete(TABLE_NAME, selection, selectionArgs)
        } catch (e: Exception) {
            // -1 separates a failure from a delete that matched nothing, which returns 0.
            rows = -1
            MyMLogger.e(e, "Could not delete the Alert information")
        } finally {
            closeDatabase()
        }
        // Logged after the finally block, so this line also appears when the delete failed.
        MyMLogger.i("Delete the Alert information id = "+_id +", vin = "+vin)
        return rows
    }

    /**
     * deletes all rows from the Table
     */
    fun deleteAllAlerts(): Int {
        var rows: Int
        try {
            openDatabase()
            // A null where clause applies the delete to every row in the table.
            rows = database.delete(TABLE_NAME, null, null)
        } catch (e: Exception) {
            rows = -1
            MyMLogger.e(e, "Could not delete all rows in the Alert  Table")
        } finally {
            closeDatabase()
        }
        // Logged whether or not the delete succeeded; only the return value shows which.
        MyMLogger.i("Deleted all rows in the Alert  Table")

        return rows
    }


    /**
     * Returns alerts newest first by created_time. An alertId equal to the empty string lists the
     * whole table, and any other value, null included, takes the id-filtered branch. There is no
     * catch block, so a query error propagates to the caller after the cursor and database are
     * closed.
     */
    fun getAlerts(alertId : String?): List<AlertModel> {
        val alertList = ArrayList<AlertModel>()
        var cursor: Cursor? = null

        try {
            openDatabase()
            if(alertId == "") {
                // distinct = true folds rows that are equal in every column into a single row.
                cursor = database.query(
                    true,
                    TABLE_NAME,
                    ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    "$COLUMN_CREATED_TIME DESC",
                    null
                )
            }else{
                cursor = database.query(
                    true,
                    TABLE_NAME,
                    ALL_COLUMNS,
                    " $COLUMN_ID = ?",
                    arrayOf(alertId),
                    null,
                    null,
                    "$COLUMN_CREATED_TIME DESC",
                    null
                )
            }
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop does
                // not run and an empty list is returned.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val alertObj = cursorToAlertObject(cursor)
                    alertList.add(alertObj)
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return alertList
    }

    /**
     * Creates a alert object from cursor.
     *
     * @param		: cursor
     * @return		: Alert object
     */
    private fun cursorToAlertObject(cursor: Cursor): AlertModel {
        // Columns are looked up by name, so the cursor must come from a query over ALL_COLUMNS and
        // be positioned on a row; the order of ALL_COLUMNS does not matter. Times, mileage and the
        // other INTEGER columns are read as Int.
        return AlertModel(
            mCategoryCode = cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_CODE)),
            mCategoryLabel = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_LABEL)),
            mCode = cursor.getString(cursor.getColumnIndex(COLUMN_CODE)),
            mComment = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)),
            mCreatedTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATED_TIME)),
            mDescription = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
            mId = cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
            mIdRendezVous = cursor.getString(cursor.getColumnIndex(COLUMN_ID_RENDEZ_VOUS)),
            mLastModifiedTime = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_MODIFIED_TIME)),
            mMileage = cursor.getInt(cursor.getColumnIndex(COLUMN_MILEAGE)),
            mStatus = cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)),
            mSubStatus = cursor.getString(cursor.getColumnIndex(COLUMN_SUB_STATUS)),
            mTitle = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
            mTitleTranslation = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_TRANSLATION)),
            mType = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)),
            mVin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN)),
            mTypeLocal = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_LOCAL)),
            mReadsState = cursor.getInt(cursor.getColumnIndex(COLUMN_READ_STATE)),
            mVehicleName = cursor.getString(cursor.getColumnIndex(COLUMN_VEHICLE_NAME)),
            mDealerAppointmentId = cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_APPOINTMENT_ID)),
            mDealerName = cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_NAME)),
            mAppointmentDate = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENT_DATE)))
    }

    /**
     * Create a ContentValues instance with the information of an Alert object.
     * @param   alertObj : Alert object
     * @return  : ContentValues instance with the information of an Alert object
     */
    private fun dataToContentValues(alertObj: AlertModel, updateLocalValues: Boolean): ContentValues {

        val values = ContentValues()
        values.put(COLUMN_CATEGORY_CODE, alertObj.categoryCode)
        values.put(COLUMN_CATEGORY_LABEL, alertObj.categoryLabel)
        values.put(COLUMN_CODE, alertObj.code)
        values.put(COLUMN_COMMENT, alertObj.comment)
        values.put(COLUMN_CREATED_TIME, alertObj.createdTime)
        values.put(COLUMN_DESCRIPTION, alertObj.description)
        // id is written on both insert and update. On update it equals the where-clause id, so the
        // row keeps its key.
        values.put(COLUMN_ID, alertObj.id)
        values.put(COLUMN_ID_RENDEZ_VOUS, alertObj.idRendezVous)
        values.put(COLUMN_LAST_MODIFIED_TIME, alertObj.lastModifiedTime)
        values.put(COLUMN_MILEAGE, alertObj.mileage)
        values.put(COLUMN_STATUS, alertObj.status)
        values.put(COLUMN_SUB_STATUS, alertObj.subStatus)
        values.put(COLUMN_TITLE, alertObj.title)
        values.put(COLUMN_TITLE_TRANSLATION, alertObj.titleTranslation)
        values.put(COLUMN_TYPE, alertObj.type)
        values.put(COLUMN_VIN, alertObj.vin)

        // type_local and read_state are put only when updateLocalValues is true. Leaving them out
        // of an update keeps their stored values, while an insert always takes them from the
        // model.
        if(updateLocalValues) {
            values.put(COLUMN_TYPE_LOCAL, alertObj.typeLocal)
            values.put(COLUMN_READ_STATE, alertObj.readState)
        }
        // Dealer appointment columns are never set here; only updateAppointmentDetails writes
        // them, so a refresh through insertOrUpdate leaves them as they were.
        values.put(COLUMN_VEHICLE_NAME, alertObj.vehicleName)
        return values
    }

    /**
     * Sets only type_local on every row with this id and returns how many rows changed. The
     * finally block still closes the database before that value reaches the caller, and -1 means
     * the update threw.
     */
    fun updateAlertTypeLocal(alertId : String, typeLocal: Int): Int {
        var rows: Int
        try {
            openDatabase()
            val values = ContentValues()
            values.put(COLUMN_TYPE_LOCAL, typeLocal)

            rows = database.update(TABLE_NAME, values, "$COLUMN_ID= ?", arrayOf(alertId))
            return rows

        } catch (e: Exception) {
            MyMLogger.e(e, "Could not update rows in the Alert  information")
        } finally {
            closeDatabase()
        }
        return -1

    }

    /**
     * Same pattern as updateAlertTypeLocal, applied to read_state. A null state stores NULL, and
     * getNotReadAlerts does not match such a row.
     */
    fun updateAlertReadState(alertId : String?, state: Int?): Int {
        var rows: Int
        try {
            openDatabase()
            val values = ContentValues()
            values.put(COLUMN_READ_STATE, state)

            rows = database.update(TABLE_NAME, values, "$COLUMN_ID= ?", arrayOf(alertId))
            return rows

        } catch (e: Exception) {
            MyMLogger.e(e, "Could not update rows in the Alert information")
        } finally {
            closeDatabase()
        }

        return -1

    }

    /**
     * Returns true when at least one row has type exactly "NEW". The rows are fully mapped only so
     * they can be counted.
     */
    fun isNewAlertPresent(): Boolean {
        val alertList = ArrayList<AlertModel>()
        var cursor: Cursor? = null

        try {
            openDatabase()
            cursor = database.query(
                true, TABLE_NAME, ALL_COLUMNS,
                " $COLUMN_TYPE = ?"
                , arrayOf("NEW"), null, null, "$COLUMN_CREATED_TIME DESC", null)

            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val alertObj = cursorToAlertObject(cursor)
                    alertList.add(alertObj)
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return (alertList.size>0)
    }

    /**
     * Mirror of isNewAlertPresent for type "OLD". An alert whose type is neither value counts in
     * neither check.
     */
    fun isOldAlertPresent(): Boolean {
        val alertList = ArrayList<AlertModel>()
        var cursor: Cursor? = null

        try {
            openDatabase()
            cursor = database.query(
                true, TABLE_NAME, ALL_COLUMNS,
                " $COLUMN_TYPE = ?"
                , arrayOf("OLD"), null, null, "$COLUMN_CREATED_TIME DESC", null)

            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val alertObj = cursorToAlertObject(cursor)
                    alertList.add(alertObj)
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return (alertList.size>0)
    }

    /**
     * Unread means read_state equals 0. The text argument "0" is compared against an INTEGER
     * column, which SQLite converts, so rows holding 0 match while rows holding NULL or 1 do not.
     * Results are newest first.
     */
    fun getNotReadAlerts(): List<AlertModel> {
        val alertList = ArrayList<AlertModel>()
        var cursor: Cursor? = null

        try {
            openDatabase()
            cursor = database.query(
                true, TABLE_NAME, ALL_COLUMNS,
                " $COLUMN_READ_STATE = ?"
                , arrayOf("0"), null, null, "$COLUMN_CREATED_TIME DESC", null)

            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val alertObj = cursorToAlertObject(cursor)
                    alertList.add(alertObj)
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return alertList
    }

    /**
     * categoryType is bound as text, for example 3 becomes "3". The INTEGER affinity of
     * category_code turns it back into 3 for the comparison.
     */
    fun getAlertsBasedOnCategory(categoryType : Int): List<AlertModel> {
        val alertList = ArrayList<AlertModel>()
        var cursor: Cursor? = null

        try {
            openDatabase()
            cursor = database.query(
                true, TABLE_NAME, ALL_COLUMNS,
                " $COLUMN_CATEGORY_CODE = ?"
                , arrayOf("$categoryType"), null, null, "$COLUMN_CREATED_TIME DESC", null)

            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val alertObj = cursorToAlertObject(cursor)
                    alertList.add(alertObj)
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return alertList
    }

    /**
     * Writes only the three dealer appointment columns on rows with alertId and leaves every other
     * alert field alone. Returns true if at least one row changed; no matching row, or an
     * exception, gives false.
     */
    fun updateAppointmentDetails(dealerAppointmentId : String?, dealerName: String?, appointmentDate: String?, alertId : String?): Boolean {
        var rowId: Int = 0
        try {
            openDatabase()
            rowId = database.updateWithOnConflict(TABLE_NAME,
                updateDealerAppointmentDataValues(dealerAppointmentId, dealerName, appointmentDate),
                "$COLUMN_ID = ?",
                arrayOf(alertId),
                SQLiteDatabase.CONFLICT_REPLACE.toInt())
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insert Or update the Dealer information")
            return false
        } finally {
            closeDatabase()
        }
        return rowId > 0
    }

    private fun updateDealerAppointmentDataValues(
        appointmentId : String?,
        dealerName: String?,
        appointmentDate: String?
    ): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_DEALER_APPOINTMENT_ID, appointmentId)
        values.put(COLUMN_DEALER_NAME, dealerName)
        values.put(COLUMN_APPOINTMENT_DATE, appointmentDate)
        return values
    }

    companion object {
        /* SQL queries and tables information */
        private const val TABLE_NAME = "Alerts"

        private const val COLUMN_ID = "id"
        private const val COLUMN_VIN= "vin"
        private const val COLUMN_STATUS = "status"
        private const val COLUMN_SUB_STATUS = "sub_status"
        private const val COLUMN_COMMENT = "comment"
        private const val COLUMN_CREATED_TIME = "created_time"
        private const val COLUMN_LAST_MODIFIED_TIME = "last_modified_time"
        private const val COLUMN_MILEAGE= "mileage"
        private const val COLUMN_ID_RENDEZ_VOUS = "id_rendez_vous"
        private const val COLUMN_CODE = "code"
        private const val COLUMN_CATEGORY_CODE = "category_code"
        private const val COLUMN_CATEGORY_LABEL= "category_label"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_TITLE_TRANSLATION = "title_translation"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_TYPE_LOCAL = "type_local"
        private const val COLUMN_READ_STATE = "read_state" // 0: not read, 1: read
        private const val COLUMN_VEHICLE_NAME = "vehicle_name"
        private const val COLUMN_DEALER_APPOINTMENT_ID = "dealer_appointment_id"
        private const val COLUMN_DEALER_NAME = "dealer_name"
        private const val COLUMN_APPOINTMENT_DATE = "appointment_date"


        /**
         * Projection used by every query in this class; cursorToAlertObject needs each of these
         * columns to be present.
         */
        private val ALL_COLUMNS = arrayOf(
            COLUMN_ID,
            COLUMN_VIN,
            COLUMN_STATUS,
            COLUMN_SUB_STATUS,
            COLUMN_COMMENT,
            COLUMN_CREATED_TIME,
            COLUMN_LAST_MODIFIED_TIME,
            COLUMN_MILEAGE,
            COLUMN_ID_RENDEZ_VOUS,
            COLUMN_CODE,
            COLUMN_CATEGORY_CODE,
            COLUMN_CATEGORY_LABEL,
            COLUMN_TITLE,
            COLUMN_TITLE_TRANSLATION,
            COLUMN_DESCRIPTION,
            COLUMN_TYPE,
            COLUMN_TYPE_LOCAL,
            COLUMN_READ_STATE,
            COLUMN_VEHICLE_NAME,
            COLUMN_DEALER_APPOINTMENT_ID,
            COLUMN_DEALER_NAME,
            COLUMN_APPOINTMENT_DATE
        )


        /**
         * Schema: id is NOT NULL but has no key constraint. Times, mileage, category_code,
         * type_local and read_state are INTEGER columns, and the rest are TEXT.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("+
                COLUMN_ID +               " TEXT NOT NULL, "+
                COLUMN_VIN +              " TEXT, "+
                COLUMN_STATUS +           " TEXT, "+
                COLUMN_SUB_STATUS +       " TEXT, "+
                COLUMN_COMMENT +          " TEXT, "+
                COLUMN_CREATED_TIME +     " INTEGER, "+
                COLUMN_LAST_MODIFIED_TIME +" INTEGER, "+
                COLUMN_MILEAGE +           " INTEGER, "+
                COLUMN_ID_RENDEZ_VOUS +   " TEXT, "+
                COLUMN_CODE +             " TEXT, "+
                COLUMN_CATEGORY_CODE +    " INTEGER, "+
                COLUMN_CATEGORY_LABEL +   " TEXT, "+
                COLUMN_TITLE +            " TEXT, "+
                COLUMN_TITLE_TRANSLATION +" TEXT, "+
                COLUMN_DESCRIPTION +       " TEXT, "+
                COLUMN_TYPE +              " TEXT, "+
                COLUMN_TYPE_LOCAL +        " INTEGER, "+
                COLUMN_READ_STATE +        " INTEGER, "+
                COLUMN_VEHICLE_NAME +      " TEXT, "+
                COLUMN_DEALER_APPOINTMENT_ID +      " TEXT, "+
                COLUMN_DEALER_NAME +      " TEXT, "+
                COLUMN_APPOINTMENT_DATE+      " TEXT "+
                ");"


        /**
         * Plain CREATE TABLE, so it must run only while the Alerts table does not exist yet;
         * otherwise execSQL throws.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

}
