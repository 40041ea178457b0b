/*
 * Stores charging tips in the Charging_Tip table, keyed by id, and reads them back filtered by
 * vehicle type. Writes convert a ChargingTipBO to ContentValues and replace any row with the same
 * id. Reads map each cursor row back through cursorToChargingTip. Each public method opens the
 * database, closes it in a finally block, and logs and swallows any exception.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.logger.MyMLogger

/**
 * Charging tip DAO : used for all DB interactions for the "Charging_Tip" table.
 */
class ChargingTipDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {

        private const val TABLE_NAME = "Charging_Tip"

        private const val COLUMN_CHARGING_TIP_ID = "id"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_TYPE = "vehicle_type"
        private const val COLUMN_URL = "url"
        private const val COLUMN_URL_LABEL = "url_label"


        /**
         * id is the primary key, which lets CONFLICT_REPLACE in insertChargingTip overwrite an
         * existing tip instead of adding a second row.
         */
        private const val PK_COLUMN = COLUMN_CHARGING_TIP_ID

        private val ALL_COLUMNS = arrayOf(COLUMN_CHARGING_TIP_ID, COLUMN_TITLE, COLUMN_DESCRIPTION,
            COLUMN_TYPE,COLUMN_URL,COLUMN_URL_LABEL)

        /**
         * IF NOT EXISTS lets createTable run again without error when the table is already there.
         */
        private const val SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + "(" +
                    COLUMN_CHARGING_TIP_ID +       " INTEGER NOT NULL, " +
                    COLUMN_TITLE +                 " TEXT, " +
                    COLUMN_DESCRIPTION +     " TEXT, " +
                    COLUMN_TYPE +      " TEXT, " +
                    COLUMN_URL+" TEXT, "+
                    COLUMN_URL_LABEL+" TEXT, "+
                    "PRIMARY KEY ("+ PK_COLUMN +")" +
                    ");"


        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Maps each field to its column; vehicle_type is the column that getChargingTips and
     * deleteChargingTips filter on.
     */
    private fun dataToContentValues(chargingTipBO: ChargingTipBO): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_CHARGING_TIP_ID, chargingTipBO.id)
        values.put(COLUMN_TITLE, chargingTipBO.title)
        values.put(COLUMN_DESCRIPTION, chargingTipBO.description)
        values.put(COLUMN_URL, chargingTipBO.url)
        values.put(COLUMN_TYPE, chargingTipBO.vehicle_type)
        values.put(COLUMN_URL_LABEL, chargingTipBO.url_label)


        return values
    }

    private fun cursorToChargingTip(cursor: Cursor?): ChargingTipBO {
        // Arguments are positional, so their order (id, type, title, description, url_label, url)
        // must follow the ChargingTipBO constructor. A null cursor passes null for every field.
        val bo = ChargingTipBO(
            cursor?.getInt(cursor.getColumnIndex(COLUMN_CHARGING_TIP_ID)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_TYPE)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_TITLE)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_URL_LABEL)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_URL))

        )
        return bo
    }


    /**
     * inserts or updates the input Charging tip in db.
     */
    fun insertChargingTip(chargingTip:ChargingTipBO) {

        try {
            openDatabase()

            // REPLACE removes any row with the same id and inserts this one, so every column takes
            // the new value.
            database.insertWithOnConflict(
                TABLE_NAME, null, dataToContentValues(chargingTip),
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not insertForOperation or update contract ")
        }finally {
            closeDatabase()
        }
    }

    fun getChargingTips(carType: String): List<ChargingTipBO> {
        val list = ArrayList<ChargingTipBO>()
        var cursor: Cursor? = null
        try {
            openDatabase()
            // Filters on vehicle_type with no ORDER BY, so rows come back in whatever order SQLite
            // returns them.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, "$COLUMN_TYPE = ?", arrayOf(carType), null, null, null)
            if (cursor != null && cursor.count > 0) {
                // A fresh cursor sits before the first row, so moveToNext lands on it. The count
                // check skips the loop when there are no results.
                cursor.moveToNext()
                while (!cursor.isAfterLast) {
                    list.add(cursorToChargingTip(cursor))
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            // On error, the list collected so far is returned, possibly empty.
            MyMLogger.e(e, "getAllChargingTip " + e.message)

        } finally {
            cursor?.close()
            closeDatabase()
        }
        return list
    }
    /**
     * Removes every tip for one vehicle type. The deleted-row count is discarded and errors are
     * only logged.
     */
    fun deleteChargingTips(carType: String){
        try {
            openDatabase()
            database.delete(TABLE_NAME,"$COLUMN_TYPE = ?", arrayOf(carType))
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not delete ")

        } finally {
            closeDatabase()
        }

    }

}
