/*
 * Reads and clears rows of the UserContractExtra SQLite table through the database handle
 * inherited from AbstractDAO. Each instance method opens the database, works on TABLE_NAME and
 * then calls closeDatabase itself, so callers make no open or close calls. getAllUserContracts
 * walks a query cursor and turns each row into a UserContractMergeBO through
 * cursorToUserContractExtraObject. The companion holds the column names, the CREATE TABLE
 * statement and an ALTER statement that adds the category column. It exposes those statements
 * through createTable and upgradeTableAddColumnCategory.
 */
package com.peldeto.bouser.mym

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.logger.MyMLogger

/**
 * The composite primary key (userEmail, vin, type) allows at most one row per user, vehicle and
 * contract type.
 */
@Deprecated("Use UserContractDAO instead")
class UserContractExtraDAO(ctx: Context) : AbstractDAO(ctx) {

    /**
     * maps the current row of the cursor to a UserContractMergeBO
     * @param cursor data read from the database
     *
     * @return UserContractMergeBO
     */
    private fun cursorToUserContractExtraObject(cursor: Cursor): UserContractMergeBO {
        // Each field is looked up by column name, so the order of ALL_COLUMNS does not affect this
        // mapping.
        return UserContractMergeBO().apply {
            userEmail = cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL))
            vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN))
            type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))
            title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
            // Only a stored 1 becomes true, so 0 or 2 both map to false.
            is_extensible = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EXTENSIBLE)).toBoolean()
            category = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY))
        }
    }

    /**
     * A null where clause matches every row, so the table is emptied but kept.
     */
    fun deleteAllData() {
        openDatabase()
        database.delete(TABLE_NAME, null, null)
        closeDatabase()
    }

    fun getAllUserContracts(): List<UserContractMergeBO> {
        val result = mutableListOf<UserContractMergeBO>()
        try {
            openDatabase()
            // The query has no filter or ordering, and a null cursor skips the loop and leaves the
            // list empty.
            database.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, null)?.let { cursor ->
                if (cursor.count > 0) {
                    try {
                        // The cursor starts before the first row, so this moves to row 0; with two
                        // rows the loop maps positions 0 and 1, then isAfterLast ends it.
                        cursor.moveToNext()
                        while (!cursor.isAfterLast) {
                            result += cursorToUserContractExtraObject(cursor)
                            cursor.moveToNext()
                        }
                    } finally {
                        cursor.close()
                    }
                }
            }
        } catch (e: Exception) {
            // The error is only logged, so the caller gets whatever rows were mapped before the
            // failure, possibly none.
            MyMLogger.e(e, e.message)
        }
        // This sits outside the try, so it also runs after a logged exception.
        closeDatabase()
        return result
    }

    private fun Int.toBoolean() = this == 1

    companion object {
        const val TABLE_NAME = "UserContractExtra"
        private const val COLUMN_USER_EMAIL = "userEmail"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_IS_EXTENSIBLE = "is_extensible"
        const val COLUMN_CATEGORY = "category"

        /**
         * This is the projection used by getAllUserContracts.
         */
        private val ALL_COLUMNS = arrayOf(
            COLUMN_USER_EMAIL,
            COLUMN_VIN,
            COLUMN_TYPE,
            COLUMN_TITLE,
            COLUMN_IS_EXTENSIBLE,
            COLUMN_CATEGORY
        )

        // DB create
        private const val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "                $COLUMN_USER_EMAIL TEXT NOT NULL, " +
                "               \n" +
                "                $COLUMN_VIN TEXT NOT NULL,\n" +
                "                $COLUMN_TYPE TEXT NOT NULL,\n" +
                "                $COLUMN_TITLE TEXT,\n" +
                "                $COLUMN_IS_EXTENSIBLE INTEGER,\n" +
                "                $COLUMN_CATEGORY TEXT,\n" +
                "                PRIMARY KEY ($COLUMN_USER_EMAIL ,$COLUMN_VIN ,$COLUMN_TYPE) " +
                ");"

        /**
         * This adds category as nullable TEXT to tables created without it, and SQLite rejects it
         * if the column already exists.
         */
        private const val SQL_ALTER_TABLE_ADD_COLUMN_CATEGORY =
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CATEGORY + " TEXT"

        /**
         * The statement has no IF NOT EXISTS, so running it on an existing table raises an SQLite
         * error.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        fun upgradeTableAddColumnCategory(database: SQLiteDatabase) {
            database.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_CATEGORY)
        }
    }
}
