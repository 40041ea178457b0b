/*
 * Stores each car's connected services in an SQLite table keyed by VIN and service id, and reads
 * one back with its offer and price attached. Each instance method opens the shared database
 * through AbstractDAO and closes it in a finally block. Only then does it hand off to
 * OfferConnectedServiceDAO, which opens the database again itself. The companion builds the base
 * table and adds later columns only when they are absent, so a new install and an upgrade reach
 * the same schema. Deleting a VIN removes its rows here, then its offers, which in turn remove
 * their prices.
 */
package com.peldeto.bouser.mym.dao.connectedService

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.bouser.mym.dao.AbstractDAO

/**
 * Connected services per car ("Car_Connected_Services"), keyed by VIN and service id. Each row's
 * offer and its price live in OfferConnectedServiceDAO and PriceOfferConnectedServiceDAO.
 */
class CarConnectedServicesDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        const val TABLE_NAME = "Car_Connected_Services"

        const val COLUMN_CAR_ID = "car_id"
        const val COLUMN_SERVICE_ID = "service_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_SUBSCRIPTION_URL = "subscription_url"
        const val COLUMN_URL = "url"
        const val COLUMN_PRICE = "price"
        const val COLUMN_CURRENCY = "currency"
        const val COLUMN_URL_CVS = "url_cvs"
        const val COLUMN_CATEGORY = "category"

        /**
         * Base columns only. Price, currency, url_cvs and category are added by createTable's
         * upgrade calls, and cursorToService needs all four of them.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_CAR_ID + " TEXT NOT NULL, " +
                COLUMN_SERVICE_ID + " TEXT NOT NULL, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_SUBSCRIPTION_URL + " TEXT, " +
                COLUMN_URL + " TEXT, " +
                "PRIMARY KEY (" + COLUMN_CAR_ID + ", " + COLUMN_SERVICE_ID + "));"

        /** Creates the table, then brings it to the current columns (a fresh install needs them all). */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
            upgradeTableAddColumnUrlPrice(database)
            upgradeTableAddColumnCategorization(database)
        }

        /** Version 15: the price, its currency and the conditions (CVS) link. */
        fun upgradeTableAddColumnUrlPrice(database: SQLiteDatabase) {
            addColumnIfMissing(database, COLUMN_PRICE, "REAL")
            addColumnIfMissing(database, COLUMN_CURRENCY, "TEXT")
            addColumnIfMissing(database, COLUMN_URL_CVS, "TEXT")
        }

        /** Version 16: the service's category. */
        fun upgradeTableAddColumnCategorization(database: SQLiteDatabase) {
            addColumnIfMissing(database, COLUMN_CATEGORY, "TEXT")
        }

        private fun addColumnIfMissing(database: SQLiteDatabase, column: String, type: String) {
            database.rawQuery("PRAGMA table_info($TABLE_NAME)", null).use { cursor ->
                while (cursor.moveToNext()) {
                    if (column == cursor.getString(cursor.getColumnIndexOrThrow("name"))) return
                }
            }
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $column $type")
        }
    }

    /**
     * Shared by the lookup, which attaches offers, and by deleteByVin, which cascades the delete
     * to offers.
     */
    private val offerDAO = OfferConnectedServiceDAO(ctx)

    /** Returns the row id, or -1 when the row could not be written. */
    fun insertOrUpdate(service: ServicesConnectedBO): Long {
        try {
            openDatabase()
            val values = ContentValues()
            values.put(COLUMN_CAR_ID, service.carID)
            values.put(COLUMN_SERVICE_ID, service.serviceID)
            values.put(COLUMN_TITLE, service.title)
            values.put(COLUMN_DESCRIPTION, service.description)
            values.put(COLUMN_SUBSCRIPTION_URL, service.subscriptionURL)
            values.put(COLUMN_URL, service.url)
            values.put(COLUMN_PRICE, service.price)
            values.put(COLUMN_CURRENCY, service.currency)
            values.put(COLUMN_URL_CVS, service.urlCvs)
            values.put(COLUMN_CATEGORY, service.category)
            // CONFLICT_REPLACE turns a second write for the same VIN and service id into a
            // replacement of that row instead of a primary-key failure. The offer itself is saved
            // separately.
            return database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } finally {
            closeDatabase()
        }
    }

    /**
     * The service stored for the VIN under that service id (its callers pass the id first, e.g.
     * "navco"), with its offer and price; null when none matches. With isServiceIdMatch the id must
     * match exactly; without, an id that starts with it counts too ("remotelev_" finds
     * "remotelev_bev"), the exact one first.
     */
    fun getServicesWithOffer(serviceId: String?, vin: String?, isServiceIdMatch: Boolean): ServicesConnectedBO? {
        val services = ArrayList<ServicesConnectedBO>()
        try {
            openDatabase()
            // All of the VIN's services are loaded and filtered in memory below. A null VIN is
            // sent as an empty string, so it matches only rows stored with an empty car_id.
            database.query(TABLE_NAME, null, "$COLUMN_CAR_ID = ?", arrayOf(vin ?: ""), null, null, null).use { cursor ->
                while (cursor.moveToNext()) services.add(cursorToService(cursor))
            }
        } finally {
            closeDatabase()
        }
        // An exact match wins over a prefix match. With serviceId "navco" and rows "navco_x" and
        // "navco", the first search returns "navco". With isServiceIdMatch true the second search
        // never matches. A null serviceId finds nothing, since service_id is NOT NULL.
        val service = services.firstOrNull { it.serviceID == serviceId }
            ?: services.firstOrNull { !isServiceIdMatch && serviceId != null && it.serviceID?.startsWith(serviceId) == true }
        // The offer is looked up by the matched row's own service id, so a prefix search gets the
        // offer of the full id. When nothing matched, Kotlin skips the assignment without calling
        // getOffer.
        service?.offer = offerDAO.getOffer(vin, service?.serviceID)
        return service
    }

    fun deleteByVin(vin: String?) {
        try {
            openDatabase()
            database.delete(TABLE_NAME, "$COLUMN_CAR_ID = ?", arrayOf(vin ?: ""))
        } finally {
            closeDatabase()
        }
        // Runs after this table's connection is closed, since the offer DAO opens its own.
        offerDAO.deleteByVin(vin)
    }

    /**
     * Reads every column by name, so the query must select all columns and the table must already
     * carry the upgrade columns; otherwise getColumnIndexOrThrow throws.
     */
    private fun cursorToService(cursor: Cursor): ServicesConnectedBO {
        val bo = ServicesConnectedBO()
        bo.carID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CAR_ID))
        bo.serviceID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVICE_ID))
        bo.title = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE))
        bo.description = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION))
        bo.subscriptionURL = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SUBSCRIPTION_URL))
        bo.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL))
        val price = cursor.getColumnIndexOrThrow(COLUMN_PRICE)
        // A NULL price stays null rather than becoming a number from getDouble.
        bo.price = if (cursor.isNull(price)) null else cursor.getDouble(price)
        bo.currency = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CURRENCY))
        bo.urlCvs = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL_CVS))
        bo.category = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CATEGORY))
        return bo
    }
}
