/*
 * Caches a list of accessory entries (title, image, description, CTA URL) in a SQLite table with
 * no key. insertOrUpdate replaces the whole content by deleting every row and then inserting the
 * new list in one transaction. getOnlyYouAccessoriesList reads every distinct row back through
 * cursorToOnlyYouAccessoriesObject. Both methods open the database first and close it in a finally
 * block, and createTable must have run beforehand.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.logger.MyMLogger

class OnlyYouAccessoriesDAO(context: Context) : AbstractDAO(context) {

    companion object {
        private const val TABLE_NAME = "OnlyYouAccessories"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_IMAGE = "image"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_CTA_URL = "cta_url"

        private val ALL_COLUMNS = arrayOf(
                COLUMN_TITLE,
                COLUMN_IMAGE,
                COLUMN_DESCRIPTION,
                COLUMN_CTA_URL
        )

        /**
         * There is no primary key or unique constraint, so CONFLICT_REPLACE in insertOrUpdate
         * never finds a conflict, and identical entries become separate rows.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE $TABLE_NAME" + "(" +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_IMAGE + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_CTA_URL + " TEXT " +
                ");"

        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Returns true when at least one row was inserted. A null or empty list still clears the table
     * and returns false. The delete runs before the transaction begins, so if an insert throws,
     * the inserts roll back but the deletion stays, leaving the table empty.
     */
    suspend fun insertOrUpdate(onlyYouAccessoriesObject: List<OnlyYouAccessoriesModel>?): Boolean {
        var nbRows = 0
        var transactionStarted = false
        try {
            openDatabase()
            database.delete(TABLE_NAME, null, null)
            database.beginTransaction() //with this we can insert a list with a single action to the DB
            transactionStarted = true

            onlyYouAccessoriesObject?.forEach { accessory ->
                val values = dataToContentValues(accessory)
                val id = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)

                if (id > 0)
                    nbRows += 1
            }
            // If an exception skips this line, endTransaction in the finally block rolls back
            // every insert of this call.
            database.setTransactionSuccessful()

        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insert all rows in the Only You Accessories  Table")

        } finally {
            // Guarded because ending a transaction that never began throws an exception.
            if (transactionStarted)
                database.endTransaction()
            closeDatabase()
        }
        MyMLogger.d("Nb of rows inserted = $nbRows")
        return nbRows != 0
    }


    /**
     * The distinct query returns identical stored entries only once. An empty table gives an empty
     * list because isAfterLast is true on an empty cursor. There is no catch block, so query
     * errors reach the caller after cleanup.
     */
    suspend fun getOnlyYouAccessoriesList(): List<OnlyYouAccessoriesModel> {

        val accessoriesObjects = ArrayList<OnlyYouAccessoriesModel>()
        var cursor: Cursor? = null
        try {
            openDatabase()
            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, null, null, null, null, null, null)

            if (cursor != null) {
                cursor!!.moveToFirst()

                while (!cursor!!.isAfterLast) {
                    val onlyYouAccessories = cursorToOnlyYouAccessoriesObject(cursor!!)
                    accessoriesObjects.add(onlyYouAccessories)
                    cursor!!.moveToNext()
                }
            }
        } finally {
            if (cursor != null) {
                cursor!!.close()
            }
            closeDatabase()
        }
        return accessoriesObjects
    }

    private fun cursorToOnlyYouAccessoriesObject(cursor: Cursor): OnlyYouAccessoriesModel {
        return OnlyYouAccessoriesModel(
                cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
                cursor.getString(cursor.getColumnIndex(COLUMN_CTA_URL))
        )

    }

    /**
     * A null model yields a row whose four columns are all NULL.
     */
    private fun dataToContentValues(onlyYouAccessoriesObj: OnlyYouAccessoriesModel?): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_TITLE, onlyYouAccessoriesObj?.title)
        values.put(COLUMN_IMAGE, onlyYouAccessoriesObj?.image)
        values.put(COLUMN_DESCRIPTION, onlyYouAccessoriesObj?.description)
        values.put(COLUMN_CTA_URL, onlyYouAccessoriesObj?.ctaUrl)
        return values
    }
}
