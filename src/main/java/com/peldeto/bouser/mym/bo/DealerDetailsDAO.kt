/*
 * Stores one dealer's details, a dealer id and the is_carac_rdvi flag, in the
 * DealerDetailsForAppointment SQLite table and reads them back as a DealerExtraBO. insertOrUpdate
 * and getDealerExtraBO each open the inherited database, do their work and close it in a finally
 * block. boToContentValues and cursorToBO convert between the BO and a table row. The companion's
 * createTable builds the table only when AbstractDAO.isTableExists reports it missing.
 */
package com.peldeto.bouser.mym.bo

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.logger.MyMLogger

import kotlin.jvm.JvmStatic

class DealerDetailsDAO(ctx: Context) : AbstractDAO(ctx.applicationContext) {

    private fun cursorToBO(cursor: Cursor): DealerExtraBO {
        val dealerExtraBO = DealerExtraBO()
        dealerExtraBO.run {
            dealer_id = cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID))
            // Only a stored 1 becomes true, and any other integer gives false.
            is_carac_rdvi = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CARAC_RDVI)) == 1
        }
        return dealerExtraBO
    }

    private fun boToContentValues(extraBO: DealerExtraBO): ContentValues {
        return ContentValues().apply {
            put(COLUMN_DEALER_ID, extraBO.dealer_id)
            // ContentValues binds a Boolean as 1 or 0, which cursorToBO maps back, and a null flag
            // is stored as NULL, not the column default.
            put(COLUMN_IS_CARAC_RDVI, extraBO.is_carac_rdvi)
        }
    }

    fun insertOrUpdate(dealerExtraBO: DealerExtraBO): Boolean {
        var id: Long =-1
        // This flag makes endTransaction run only when beginTransaction succeeded.
        var transactionStarted = false
        try {
            openDatabase()
            database.beginTransaction()
            transactionStarted = true
            // The table is cleared before inserting, so it never holds more than one row. If the
            // insert fails, the delete is rolled back and the stored row is kept.
            database.delete(TABLE_NAME, null, null)
            id = database.insertWithOnConflict(
                TABLE_NAME, null,
                boToContentValues(dealerExtraBO), SQLiteDatabase.CONFLICT_REPLACE
            )
            // insertWithOnConflict returns -1 on failure, so only a positive row id commits, and
            // the return value uses the same test.
            if (id > 0) database.setTransactionSuccessful()
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insertOrUpdate or update UserBO ")
        } finally {
            if (transactionStarted) database.endTransaction()
            closeDatabase()
        }
        return id > 0
    }

    fun getDealerExtraBO(): DealerExtraBO? {
        var bo: DealerExtraBO? = null
        try {
            openDatabase()
            // Exceptions here are not caught and reach the caller after the finally block closes
            // the database.
            val cursor = database.rawQuery("SELECT * FROM $TABLE_NAME", null)
            // Only the first row is read, and an empty table or a null cursor returns null.
            if (null != cursor && cursor.count > 0) {
                cursor.moveToFirst()
                bo = cursorToBO(cursor)
            }
            cursor?.close()
        } finally {
            closeDatabase()
        }
        return bo
    }

    companion object {

        const val TABLE_NAME = "DealerDetailsForAppointment"
        const val COLUMN_DEALER_ID = "dealer_id"
        private const val COLUMN_IS_CARAC_RDVI = "is_carac_rdvi"

        // DB create
        private const val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                "(" +
                COLUMN_DEALER_ID + " TEXT NOT NULL" + ", " +
                COLUMN_IS_CARAC_RDVI + " INTEGER DEFAULT 0 " + "," +
                "PRIMARY KEY (" +
                COLUMN_DEALER_ID +
                ")" +
                ");"

        /**
         * This lets Java callers invoke DealerDetailsDAO.createTable without going through
         * Companion.
         */
        @JvmStatic
        fun createTable(database: SQLiteDatabase) {
            if (!AbstractDAO.isTableExists(database, TABLE_NAME))
            database.execSQL(SQL_CREATE_TABLE)
        }
    }
}
