/*
 * Stores and reads OnlyYou records in one SQLite table, where rows are matched by their service
 * type column although the table declares no key or unique constraint. insertOrUpdate asks
 * getOnlyYouService whether a row with the same service type exists, then either updates those
 * rows or inserts a new one. Writes convert the model with dataToContentValues, and reads map each
 * row back with cursorToOnlyYouObject. Each public method opens the database through AbstractDAO
 * and closes it in a finally block. The companion object holds the schema: table creation, plus an
 * upgrade step that adds the cgu_url column, which checkIfColumnNotExist can guard.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.logger.MyMLogger

/**
 * Class OnlyYouDAO
 * this class serves as database wrapper for only you information records
 */
class OnlyYouDAO(context: Context) : AbstractDAO(context) {
    /**
     * Update the only you information when a record with the same service type exists, insert it otherwise.
     *
     * @param onlyYouObject
     * @return result boolean
     */
    fun insertOrUpdate(onlyYouObject: OnlyYouModel?) : Boolean {
        // The whole try/catch/finally is one expression whose value is compared with 0. The update
        // path yields the number of affected rows, the insert path yields the new row id, and a
        // caught exception yields -1L. The finally block's value is ignored, so the method returns
        // true only when at least one row was updated or a row id above zero came back.
        return try {
            openDatabase()
            // An empty service type lists every row, so only rows whose service type matches
            // count as existing.
            if (getOnlyYouService(onlyYouObject?.serviceType).any { it.serviceType == onlyYouObject?.serviceType }) {
                // This updates every row with the same service type, so duplicated service types
                // are all overwritten. The Int row count is widened to Long so both branches have
                // the same type as the insert result.
                database.updateWithOnConflict(
                        TABLE_NAME,
                        dataToContentValues(onlyYouObject),
                        "$COLUMN_SERVICE_TYPE = ?",
                        arrayOf(onlyYouObject?.serviceType),
                        SQLiteDatabase.CONFLICT_REPLACE
                ).toLong()
            } else {
                // insertWithOnConflict returns -1 when the insert fails, and the final comparison
                // turns that into false.
                database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(onlyYouObject), SQLiteDatabase.CONFLICT_REPLACE)
            }
        } catch (exception: Exception) {
            MyMLogger.e(exception, "Could not insert Or update the only you information")
            -1L
        } finally {
            // The database is closed on success, on a logged failure, and after the nested open
            // and close done by getOnlyYouService.
            closeDatabase()
        } > 0
    }

    /**
     * Get the list of only you services, all of them when the service type is empty.
     *
     * @return the only you services models.
     */
    fun getOnlyYouService(serviceType: String?) : List<OnlyYouModel> {
        val onlyYouServiceModelList = ArrayList<OnlyYouModel>()
        var cursor: Cursor? = null
        try {
            openDatabase()
            // Only the exact empty string takes the unfiltered branch. Any other value, including
            // null, goes to the filtered query.
            if(serviceType == "") {
                // This is a DISTINCT query, so fully identical rows appear once. The filtered
                // branch below does not remove duplicates.
                cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, null, null, null, null, null, null)
            }else {
                cursor = database.query(
                        TABLE_NAME,
                        ALL_COLUMNS, " $COLUMN_SERVICE_TYPE = ?", arrayOf(serviceType),
                        null, null, null
                )
            }
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor?.moveToFirst()
            while (cursor!=null && !cursor.isAfterLast) {
                onlyYouServiceModelList.add(cursorToOnlyYouObject(cursor))
                cursor.moveToNext()
            }
        } finally{
            cursor?.close()
            closeDatabase()
        }
        return onlyYouServiceModelList
    }

    /**
     * Instantiate only you object from the cursor.
     * @param cursor
     * @return OnlyYouModel object
     */
    private fun cursorToOnlyYouObject(cursor: Cursor): OnlyYouModel {
        // Columns are looked up by name, so the order of ALL_COLUMNS does not need to match the
        // constructor's argument order.
        return OnlyYouModel(
                cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE_TYPE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
                cursor.getString(cursor.getColumnIndex(COLUMN_DOC_URL)),
                cursor.getString(cursor.getColumnIndex(COLUMN_F2M_URL)),
                cursor.getString(cursor.getColumnIndex(COLUMN_LOYALTY_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_CGU_URL))
        )
    }

    /**
     * Transform only you data to database data structure.
     *
     * @param onlyYouObj
     *
     * @return a content value
     */
    private fun dataToContentValues(onlyYouObj: OnlyYouModel?): ContentValues {
        // A null model or a null property puts a SQL NULL into that column, including the service
        // type used for matching.
        val values = ContentValues()
        values.put(COLUMN_SERVICE_TYPE, onlyYouObj?.serviceType)
        values.put(COLUMN_TITLE, onlyYouObj?.title)
        values.put(COLUMN_IMAGE, onlyYouObj?.image)
        values.put(COLUMN_DESCRIPTION, onlyYouObj?.description)
        values.put(COLUMN_DOC_URL, onlyYouObj?.docUrl)
        values.put(COLUMN_F2M_URL, onlyYouObj?.f2mUrl)
        values.put(COLUMN_LOYALTY_ID, onlyYouObj?.loyaltyId)
        values.put(COLUMN_CGU_URL, onlyYouObj?.cguUrl)

        return values
    }

    companion object {
        private const val TABLE_NAME = "OnlyYou"
        private const val COLUMN_SERVICE_TYPE = "service_type"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_IMAGE = "image"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_DOC_URL = "doc_url"
        private const val COLUMN_F2M_URL = "f2m_url"
        private const val COLUMN_LOYALTY_ID = "loyalty_id"
        private const val COLUMN_CGU_URL = "cgu_url"

        /**
         * Used with upgradeTableAddColumnCGUUrl for tables created before cgu_url was part of
         * SQL_CREATE_TABLE. Rows that already exist get NULL in the new column.
         */
        private const val SQL_ALTER_TABLE_ADD_COLUMN_CGU_URL = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_CGU_URL TEXT"
        private val ALL_COLUMNS = arrayOf(
                COLUMN_SERVICE_TYPE,
                COLUMN_TITLE,
                COLUMN_IMAGE,
                COLUMN_DESCRIPTION,
                COLUMN_DOC_URL,
                COLUMN_F2M_URL,
                COLUMN_LOYALTY_ID,
                COLUMN_CGU_URL
        )

        /**
         * No column is a primary key, so several rows can share a service type. insertOrUpdate
         * handles this by checking for an existing row first.
         */
        private const val SQL_CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "(" +
                        COLUMN_SERVICE_TYPE + " TEXT, " +
                        COLUMN_TITLE + " TEXT, " +
                        COLUMN_IMAGE + " TEXT, " +
                        COLUMN_DESCRIPTION + " TEXT, " +
                        COLUMN_DOC_URL + " TEXT, " +
                        COLUMN_F2M_URL + " TEXT, " +
                        COLUMN_LOYALTY_ID + " TEXT, " +
                        COLUMN_CGU_URL + " TEXT " +
                        ");"

        /**
         * Utility method for creating only you table in database
         * @param database
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        /**
         * Running this on a table that already has cgu_url makes the ALTER fail, so
         * checkIfColumnNotExist can be called first.
         */
        fun upgradeTableAddColumnCGUUrl(database: SQLiteDatabase) {
            database.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_CGU_URL)
        }

        fun checkIfColumnNotExist(database: SQLiteDatabase) : Boolean {
            var cursor : Cursor = database.rawQuery("SELECT * FROM $TABLE_NAME", null)
            var columnIndex = cursor.getColumnIndex(COLUMN_CGU_URL)
            cursor.close()
            // getColumnIndex returns -1 for a name missing from the result columns, so true means
            // the cgu_url column still has to be added. This check works on an empty table,
            // because it reads the column names, not rows.
            return (columnIndex < 0)
        }
    }
}
