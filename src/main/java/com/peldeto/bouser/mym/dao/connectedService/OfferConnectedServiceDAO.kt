/*
 * Keeps one offer row per VIN and service id, and its generated id is the key the price table
 * points at. insertOrUpdate updates a matching row in place, keeping its id, and inserts only when
 * no row matches. getOffer fills in the price through PriceOfferConnectedServiceDAO once its own
 * connection is closed. deleteByVin gathers the offer ids before deleting so it can then remove
 * their prices.
 */
package com.peldeto.bouser.mym.dao.connectedService

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.connectedService.OfferConnectedServiceBO
import com.peldeto.bouser.mym.dao.AbstractDAO

/**
 * Offers of connected services ("Offer_Connected_Service"), one per VIN and service id; the row
 * id is the price rows' fk_offer.
 */
class OfferConnectedServiceDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        const val TABLE_NAME = "Offer_Connected_Service"
        const val COLUMN_ID = "id"
        const val COLUMN_PRICING_MODEL = "pricing_model"
        const val COLUMN_VIN = "vin"
        const val COLUMN_SERVICE_ID = "service_id"

        fun createTable(database: SQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_PRICING_MODEL + " TEXT, " +
                    COLUMN_VIN + " TEXT, " +
                    COLUMN_SERVICE_ID + " TEXT, " +
                    "UNIQUE (" + COLUMN_VIN + ", " + COLUMN_SERVICE_ID + "));")
        }
    }

    private val priceDAO = PriceOfferConnectedServiceDAO(ctx)

    /** Returns the offer's row id (the existing one for the same VIN and service), or -1. */
    fun insertOrUpdate(offer: OfferConnectedServiceBO): Long {
        try {
            openDatabase()
            val values = ContentValues()
            values.put(COLUMN_PRICING_MODEL, offer.pricingModel)
            values.put(COLUMN_VIN, offer.vin)
            values.put(COLUMN_SERVICE_ID, offer.serviceId)
            // A null VIN or service id is matched as an empty string, so it only finds rows stored
            // with empty strings.
            val args = arrayOf(offer.vin ?: "", offer.serviceId ?: "")
            val updated = database.update(TABLE_NAME, values, "$COLUMN_VIN = ? AND $COLUMN_SERVICE_ID = ?", args)
            // Updating rather than replacing keeps the AUTOINCREMENT id stable, so existing price
            // rows stay linked; the id is then read back by the same keys. With no match, insert
            // returns the new id, or -1 on failure.
            val id = if (updated > 0) {
                database.query(TABLE_NAME, arrayOf(COLUMN_ID), "$COLUMN_VIN = ? AND $COLUMN_SERVICE_ID = ?", args, null, null, null)
                    .use { if (it.moveToFirst()) it.getLong(0) else -1L }
            } else {
                database.insert(TABLE_NAME, null, values)
            }
            // Written back so the caller can use it as the price's fk_offer.
            offer.id = id
            return id
        } finally {
            closeDatabase()
        }
    }

    fun getOffer(vin: String?, serviceId: String?): OfferConnectedServiceBO? {
        var offer: OfferConnectedServiceBO? = null
        try {
            openDatabase()
            database.query(TABLE_NAME, null, "$COLUMN_VIN = ? AND $COLUMN_SERVICE_ID = ?", arrayOf(vin ?: "", serviceId ?: ""),
                null, null, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    offer = OfferConnectedServiceBO(
                        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRICING_MODEL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVICE_ID)))
                }
            }
        } finally {
            closeDatabase()
        }
        // Done after closeDatabase, since the price DAO opens and closes the database itself. A
        // missing price leaves price null.
        offer?.let { it.price = priceDAO.getPrice(it.id) }
        return offer
    }

    fun deleteByVin(vin: String?) {
        val ids = ArrayList<Long>()
        try {
            openDatabase()
            // The ids must be read before the delete below, because they are the only link to the
            // price rows removed afterwards.
            database.query(TABLE_NAME, arrayOf(COLUMN_ID), "$COLUMN_VIN = ?", arrayOf(vin ?: ""), null, null, null).use {
                while (it.moveToNext()) ids.add(it.getLong(0))
            }
            database.delete(TABLE_NAME, "$COLUMN_VIN = ?", arrayOf(vin ?: ""))
        } finally {
            closeDatabase()
        }
        ids.forEach { priceDAO.deleteByOffer(it) }
    }
}
