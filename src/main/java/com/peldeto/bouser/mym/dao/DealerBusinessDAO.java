/*
 * Stores each dealer's business entries (code, description, type) in an SQLite table keyed by
 * dealer id and business code, with an index on dealer id. Both data methods take an
 * SQLiteDatabase from the caller and neither open nor close it. They therefore run on the caller's
 * connection and inside any transaction the caller holds. insertForDealer writes a dealer's
 * entries with replace on conflict, and getAllByDealerId reads them back sorted by type.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.ArrayList;
import java.util.List;

public class DealerBusinessDAO extends AbstractDAO {

    private static final String TABLE_NAME = "DealerBusiness";

    private static final String COLUMN_DEALER_ID = "dealer_id";
    private static final String COLUMN_CODE = "business_code";
    private static final String COLUMN_DESCRIPTION = "business_description";
    private static final String COLUMN_TYPE = "business_type";

    /**
     * These name the same columns as COLUMN_DEALER_ID and COLUMN_CODE and are used only in the
     * PRIMARY KEY clause.
     */
    private static final String PK_COLUMN_DEALER_ID = "dealer_id";
    private static final String PK_COLUMN_CODE = "business_code";

    private static final String[] ALL_COLUMNS = {COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_DESCRIPTION, COLUMN_TYPE};

    /**
     * createTable runs this after the table exists, so lookups by dealer_id can use the index.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_business_index " +
            "ON " + TABLE_NAME + "(" + COLUMN_DEALER_ID + ");";

    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            "(" + COLUMN_DEALER_ID + " TEXT NOT NULL, " +
            COLUMN_CODE + " TEXT NOT NULL, " +
            COLUMN_DESCRIPTION + " TEXT, " +
            COLUMN_TYPE + " TEXT, " +
            "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + "));";

    /**
     * Package-private, so only classes in this package can create it.
     */
    DealerBusinessDAO(Context context) {
        super(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    private ContentValues dataToContentValues(String dealerId, BusinessBO businessBO) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_DEALER_ID, dealerId);
        values.put(COLUMN_CODE, businessBO.getCode());
        values.put(COLUMN_DESCRIPTION, businessBO.getDescription());
        values.put(COLUMN_TYPE, businessBO.getType());

        return values;
    }

    /**
     * The dealer id is not copied into the BO, because callers already know it.
     */
    private BusinessBO cursorToBusinessBO(Cursor cursor) {
        BusinessBO businessBO = new BusinessBO();

        businessBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        businessBO.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        businessBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));

        return businessBO;
    }

    private List<BusinessBO> cursorToBusinessBOList(Cursor cursor) {
        List<BusinessBO> businesses = new ArrayList<>();

        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BusinessBO businessBO = cursorToBusinessBO(cursor);
                businesses.add(businessBO);
                cursor.moveToNext();
            }
        }
        return businesses;
    }


    /**
     * Rows come back sorted by business_type. A null cursor gives an empty list. String.valueOf
     * turns a null id into the text "null", which then matches no row unless a dealer has that id.
     */
    List<BusinessBO> getAllByDealerId(SQLiteDatabase db, String id) {
        List<BusinessBO> businessBOList = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ?", new String[]{String.valueOf(id)}, null, null, COLUMN_TYPE);
            businessBOList = cursorToBusinessBOList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return businessBOList;
    }

    /**
     * A null business list writes nothing. Entries already stored for the dealer but absent from
     * the list stay in the table.
     */
    void insertForDealer(SQLiteDatabase db, DealerBO dealerBO) {
        if (dealerBO.getBusinesses() != null) {
            for (BusinessBO businessBO : dealerBO.getBusinesses()) {
                // A code already stored for this dealer is replaced. Two list entries with the
                // same code leave only the later one, e.g. codes A, B, A keep two rows.
                db.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(dealerBO.getId(), businessBO), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }
}
