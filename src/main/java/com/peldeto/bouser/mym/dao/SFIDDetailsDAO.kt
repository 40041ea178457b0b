package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.SFIDExtraBO
import com.peldeto.logger.MyMLogger

/**
 * SFID details data access object.
 * @param ctx context.
 * @constructor Create a new instance this object using parent context.
 */
class SFIDDetailsDAO(ctx: Context) : AbstractDAO(ctx.applicationContext) {

    /**
     * Instantiate SFID extra object from the cursor.
     *
     * @param cursor cursor from database
     * @return SFIDExtraBO object with all needed properties
     */
    private fun cursorToBO(cursor: Cursor): SFIDExtraBO {
        val sfidExtraBO = SFIDExtraBO()
        sfidExtraBO.sfid = cursor.getString(cursor.getColumnIndex(COLUMN_SFID))
        sfidExtraBO.sfidTimeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_SFID_TIMESTAMP))
        return sfidExtraBO
    }

    /**
     * Create content values object from the SFID extra bo.
     *
     * @param extraBO model object to get fields mapping
     * @return Content values object ready to use it into the database
     */
    private fun boToContentValues(extraBO: SFIDExtraBO): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_SFID, extraBO.sfid)
        values.put(COLUMN_SFID_TIMESTAMP, extraBO.sfidTimeStamp)
        return values
    }

    /**
     * Replace the SFID extra record in database.
     *
     * @param sfidExtraBO Model object to insert
     * @return true when the record was inserted
     */
    fun insertOrUpdate(sfidExtraBO: SFIDExtraBO): Boolean {
        // If the insert fails, the previous record is kept and false is returned.
        return try {
            openDatabase()
            database.beginTransaction()
            try {
                // This table always keeps only one record
                database.delete(TABLE_NAME, null, null)
                // A null sfid breaks the NOT NULL column and ends with false.
                val rowId = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(sfidExtraBO), SQLiteDatabase.CONFLICT_REPLACE)
                if (rowId > 0) {
                    database.setTransactionSuccessful()
                }
                rowId
            } finally {
                database.endTransaction()
            }
        } catch (exception: Exception) {
            MyMLogger.e(exception, "Could not insertOrUpdate or update UserBO ")
            -1L
        } finally {
            closeDatabase()
        } > 0
    }

    /**
     * Get the stored SFID extra record.
     *
     * @return SFIDExtraBO object, or null when there is none
     */
    fun getSfidExtraBO(): SFIDExtraBO? {
        var cursor: Cursor? = null
        var sfidExtraBO: SFIDExtraBO? = null
        try {
            openDatabase()
            // The query runs only when a database handle exists; otherwise null is returned.
            if (database != null) {
                cursor = database.rawQuery("SELECT * FROM $TABLE_NAME", null)
                if (cursor != null) {
                    // Only the first row is read, since insertOrUpdate keeps at most one.
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        sfidExtraBO = cursorToBO(cursor)
                    }
                }
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return sfidExtraBO
    }

    /**
     * Companion object.
     */
    companion object {
        const val TABLE_NAME = "SfidDetails"
        const val COLUMN_SFID = "sfid"
        private const val COLUMN_SFID_TIMESTAMP = "sfidTimeStamp"
        /**
         * sfid is the primary key and must not be null.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE " +
                TABLE_NAME + "(" +
                COLUMN_SFID + " TEXT NOT NULL, " +
                COLUMN_SFID_TIMESTAMP + " TEXT, " +
                "PRIMARY KEY (" + COLUMN_SFID + "));"

        /**
         * Utility method for creating SFID extra table in database.
         *
         * @param database the current database
         */
        @JvmStatic
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }
}
