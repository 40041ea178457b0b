/*
 * Keeps one loyalty record, a membership flag and a loyalty ID, in a two-column SQLite table, and
 * replaces the stored row on every write. insertOrUpdate turns the model into ContentValues and,
 * inside one transaction, empties the table before inserting. getLoyaltyData reads the first row
 * back into a LoyaltyModel, and deleteLoyaltyData empties the table. Each public method opens the
 * database through the inherited openDatabase and closes it in its own finally block. createTable
 * sits in the companion so it can run on a raw SQLiteDatabase without a DAO instance.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.LoyaltyModel
import com.peldeto.logger.MyMLogger

class LoyaltyDAO(context: Context): AbstractDAO(context) {
    companion object {
        private const val TABLE_NAME = "Loyalty"
        private const val COLUMN_ONLY_YOU_MEMBER = "only_you_member"
        private const val COLUMN_OLY_LOYALTY_ID = "loyalty_id"

        private const val SQL_CREATE_TABLE =
                "CREATE TABLE $TABLE_NAME($COLUMN_ONLY_YOU_MEMBER TEXT, $COLUMN_OLY_LOYALTY_ID TEXT );"

        private val ALL_COLUMNS = arrayOf(
                COLUMN_ONLY_YOU_MEMBER,
                COLUMN_OLY_LOYALTY_ID)

        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Returns true only when the insert yields a positive row ID. Any exception is logged and
     * gives false. setTransactionSuccessful is called only in the success case, so in every other
     * case endTransaction undoes the delete.
     */
    fun insertOrUpdate(loyaltyModel: LoyaltyModel): Boolean {
        var result: Long = -1
        var transactionStarted = false

        try {
            openDatabase()
            val contentValues = dataToContentValues(loyaltyModel)
            database.beginTransaction()
            // This flag keeps the finally block from calling endTransaction when openDatabase or
            // beginTransaction threw before any transaction existed.
            transactionStarted = true
            // If the insert fails, the delete is rolled back and the stored row is kept.
            database.delete(TABLE_NAME, null, null)
            result = database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            if (result > 0) database.setTransactionSuccessful()
        } catch(e: Exception) {
            MyMLogger.e(e, "Could not insert Or update the loyalty information")
        } finally {
            if (transactionStarted) database.endTransaction()
            closeDatabase()
        }

        return result > 0
    }

    private fun dataToContentValues(loyaltyModel: LoyaltyModel): ContentValues {
        return ContentValues().apply {
            put(COLUMN_ONLY_YOU_MEMBER, loyaltyModel.isOnlyYouMember)
            put(COLUMN_OLY_LOYALTY_ID, loyaltyModel.olyLoyaltyNumber)
        }
    }

    /**
     * Returns null when the table is empty, and only the first row is read. Exceptions are not
     * caught here, so they reach the caller after the cursor and database are closed.
     */
    fun getLoyaltyData(): LoyaltyModel? {
        var response: LoyaltyModel? = null
        var cursor: Cursor? = null
        try {
            openDatabase()
            cursor  = database.rawQuery("SELECT * FROM $TABLE_NAME", null)

            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                response = cursorToBO(cursor)
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return response
    }

    /**
     * The two strings go to the LoyaltyModel constructor by position, member flag first and
     * loyalty ID second, so this order must match that constructor.
     */
    private fun cursorToBO(cursor: Cursor): LoyaltyModel {
        return LoyaltyModel(
                cursor.getString(cursor.getColumnIndex(COLUMN_ONLY_YOU_MEMBER)),
                cursor.getString(cursor.getColumnIndex(COLUMN_OLY_LOYALTY_ID))
        )
    }

    /**
     * Returns the number of rows removed, or -1 if the delete threw.
     */
    fun deleteLoyaltyData(): Int {
        var result = -1
        try {
            openDatabase()
            result  = database.delete(TABLE_NAME,null,null)
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not delete all rows in the $TABLE_NAME Table")
        } finally {
            closeDatabase()
        }

        MyMLogger.i("Deleted all rows in the $TABLE_NAME Table")
        return result

    }
}
