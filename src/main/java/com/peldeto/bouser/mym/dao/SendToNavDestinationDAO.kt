/*
 * Keeps a history of navigation destinations for each VIN in one SQLite table. SQLite assigns the
 * integer _id on insert because the content values never set it. insertOrUpdate reads the VIN's
 * history newest first through getDestinations and removes every entry after the third with
 * deleteDestination. It then inserts the new destination, so a call leaves the three newest
 * earlier rows plus the new one. Rows are converted by destinationToContentValues and
 * cursorToDestinationObject. Each public method opens the database and closes it in a finally
 * block.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.logger.MyMLogger

/**
 * Class SendToNavDestinationDAO
 * this class serves as database wrapper for send to nav destination
 */
class SendToNavDestinationDAO(ctx: Context) : AbstractDAO(ctx) {

    /**
     * Instantiate Destination object from the cursor.
     * @param cursor cursor
     * @return SendToNavDestination object
     */
    private fun cursorToDestinationObject(cursor: Cursor): SendToNavDestination {
        // Columns are read by name. Latitude and longitude are declared TEXT in the schema, and
        // SQLite converts them when getDouble reads them.
        val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
        val vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN))
        val latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE))
        val longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE))
        val address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS))
        val date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE))

        return SendToNavDestination(id, vin, latitude, longitude, address, date)
    }

    /**
     * Transform Destination data to database data structure.
     *
     * @param destination Destination
     *
     * @return a content value
     */
    private fun destinationToContentValues(destination: SendToNavDestination): ContentValues {
        // The _id column is left out so that SQLite generates it as the INTEGER PRIMARY KEY. As a
        // result, an _id on the passed object is never written.
        val values = ContentValues()
        values.put(COLUMN_VIN, destination.vin)
        values.put(COLUMN_LATITUDE, destination.latitude)
        values.put(COLUMN_LONGITUDE, destination.longitude)
        values.put(COLUMN_ADDRESS, destination.address)
        values.put(COLUMN_DATE, destination.date)

        return values
    }

    /**
     * Delete the destinations of the vin beyond the three most recent, then insert the given one.
     *
     * @param destination
     * @return result boolean
     */
    fun insertOrUpdate(destination: SendToNavDestination) : Boolean {
        // The expression's value is the new row id, or -1L when an exception is caught. Comparing
        // it with 0 gives the Boolean result.
        return try {
            openDatabase()

            // The list is ordered by date descending, so indexes 0 to 2 are the three newest
            // entries.
            var destinations : ArrayList<SendToNavDestination>? = getDestinations(destination.vin)
            // Example: with five stored rows, indexes 3 and 4 are deleted and three remain before
            // the insert. With three or fewer rows, nothing is deleted.
            var i = 3
            while (i < destinations?.size ?: 0) {
                deleteDestination(destinations?.get(i)?._id ?: 0, destinations?.get(i)?.vin ?: "")
                i ++
            }

            // Each row is deleted by both _id and VIN, before this insert adds the new row.
            database.insertWithOnConflict(TABLE_NAME, null, destinationToContentValues(destination), SQLiteDatabase.CONFLICT_REPLACE)
        } catch (exception: Exception) {
            MyMLogger.e(exception, "Could not insert Or update the destination information")
            -1L
        } finally{
            closeDatabase()
        } > 0
    }

    /**
     * Get list of destination history.
     *
     * @param vin
     * @return destination list
     */
    fun getDestinations(vin: String) : ArrayList<SendToNavDestination> {
        var cursor : Cursor? = null
        val destinations = ArrayList<SendToNavDestination>()
        try {
            openDatabase()
            // The date column is TEXT, so DESC sorts by string comparison. Newest first holds only
            // when the stored dates sort as strings in time order.
            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_VIN = ?", arrayOf(vin), null, null, "$COLUMN_DATE DESC", null)
            cursor?.moveToFirst()
            while (cursor!=null && !cursor.isAfterLast) {
                destinations.add(cursorToDestinationObject(cursor))
                cursor.moveToNext()
            }
        } finally{
            cursor?.close()
            closeDatabase()
        }
        return destinations
    }

    /**
     * Delete destination from table.
     *
     * @param _id
     * @param vin
     * @return number of deleted rows, -1 on error
     */
    fun deleteDestination(_id: Int, vin: String) : Int {
        // The value is the row count returned by delete, which is 0 when no row matches both VIN
        // and _id, or -1 when an exception is caught.
        val message = try {
            openDatabase()
            database.delete(TABLE_NAME, "$COLUMN_VIN = ? AND $COLUMN_ID = ? ", arrayOf(vin, _id.toString()))
        } catch (exception: Exception) {
            MyMLogger.e(exception, "Could not delete the destination information")
            -1
        } finally{
            closeDatabase()
        }
        // This line runs after the finally block whether or not the delete succeeded.
        MyMLogger.i("Delete the destination information id = $_id, vin = $vin")
        return message
    }

    private fun Int.toBoolean() = this == 1
    private fun Boolean.toInt() = if (this) 1 else 0

    companion object {
        private const val TABLE_NAME = "SendToNavDestination"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_LATITUDE = "latitude"
        private const val COLUMN_LONGITUDE = "longitude"
        private const val COLUMN_ADDRESS = "address"
        private const val COLUMN_DATE = "date"
        private val ALL_COLUMNS = arrayOf(
                COLUMN_ID,
                COLUMN_VIN,
                COLUMN_LATITUDE,
                COLUMN_LONGITUDE,
                COLUMN_ADDRESS,
                COLUMN_DATE
        )
        /**
         * The newlines and spaces inside the statement are only whitespace to SQLite. Because _id
         * is INTEGER PRIMARY KEY, it becomes the row id and is assigned automatically when
         * omitted.
         */
        private const val SQL_CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (\n" +
                        "                " + COLUMN_ID + " INTEGER PRIMARY KEY,\n" +
                        "                " + COLUMN_VIN + " TEXT NOT NULL,\n" +
                        "                " + COLUMN_LATITUDE + " TEXT,\n" +
                        "                " + COLUMN_LONGITUDE + " TEXT,\n" +
                        "                " + COLUMN_ADDRESS + " TEXT,\n" +
                        "                " + COLUMN_DATE + " TEXT" +
                        ");"

        /**
         * Utility method for creating send to nav destination table in database
         * @param database
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }
}
