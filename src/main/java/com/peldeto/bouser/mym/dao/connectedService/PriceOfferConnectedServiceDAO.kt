/*
 * Stores at most one price per offer, keyed by fk_offer, which as INTEGER PRIMARY KEY is also the
 * SQLite rowid. Every method opens the shared database and closes it in finally, including on the
 * early return when no price exists. Rows are written, read and deleted only by offer id, which
 * OfferConnectedServiceDAO supplies.
 */
package com.peldeto.bouser.mym.dao.connectedService

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.connectedService.PriceConnectedServiceBO
import com.peldeto.bouser.mym.dao.AbstractDAO

/** Price of a connected-service offer ("Price_Offer_Connected_Service"), one per offer (fk_offer). */
class PriceOfferConnectedServiceDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        const val TABLE_NAME = "Price_Offer_Connected_Service"
        const val COLUMN_FK_OFFER = "fk_offer"
        const val COLUMN_PERIOD_TYPE = "period_type"
        const val COLUMN_PRICE = "price"
        const val COLUMN_CURRENCY = "currency"

        fun createTable(database: SQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    COLUMN_FK_OFFER + " INTEGER PRIMARY KEY, " +
                    COLUMN_PERIOD_TYPE + " TEXT, " +
                    COLUMN_PRICE + " REAL, " +
                    COLUMN_CURRENCY + " TEXT);")
        }
    }

    /**
     * CONFLICT_REPLACE makes a new price for an offer overwrite the old one, and the returned
     * rowid equals fk_offer. For example, a price for offer 7 returns 7, or -1 on failure.
     */
    fun insertOrUpdate(price: PriceConnectedServiceBO): Long {
        try {
            openDatabase()
            val values = ContentValues()
            values.put(COLUMN_FK_OFFER, price.fk_offer)
            values.put(COLUMN_PERIOD_TYPE, price.periodType)
            values.put(COLUMN_PRICE, price.price)
            values.put(COLUMN_CURRENCY, price.currency)
            return database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } finally {
            closeDatabase()
        }
    }

    fun getPrice(offerId: Long): PriceConnectedServiceBO? {
        try {
            openDatabase()
            database.query(TABLE_NAME, null, "$COLUMN_FK_OFFER = ?", arrayOf(offerId.toString()), null, null, null).use { c ->
                if (!c.moveToFirst()) return null
                val priceIndex = c.getColumnIndexOrThrow(COLUMN_PRICE)
                return PriceConnectedServiceBO(offerId, c.getString(c.getColumnIndexOrThrow(COLUMN_PERIOD_TYPE)),
                    if (c.isNull(priceIndex)) null else c.getDouble(priceIndex), c.getString(c.getColumnIndexOrThrow(COLUMN_CURRENCY)))
            }
        } finally {
            closeDatabase()
        }
    }

    fun deleteByOffer(offerId: Long) {
        try {
            openDatabase()
            database.delete(TABLE_NAME, "$COLUMN_FK_OFFER = ?", arrayOf(offerId.toString()))
        } finally {
            closeDatabase()
        }
    }
}
