/*
 * Maps a dealer's business entries between BusinessBO objects and the DealerBusiness table. It
 * defines the schema, builds ContentValues for writes keyed by the owning dealer id, and reads
 * rows back as lists. Reads go through getAllByDealerId, which queries, converts each row with
 * cursorToBusinessBO and closes the cursor before returning. The table methods are static and take
 * the database as an argument, so they need neither an instance nor openDatabase.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;

import java.util.ArrayList;
import java.util.List;

public class DealerBusinessDAO extends AbstractDAO{

    public static final String TABLE_NAME = "DealerBusiness";
    public static final String COLUMN_DEALER_ID = "dealer_id";
    public static final String COLUMN_CODE = "business_code";
    public static final String COLUMN_DESCRIPTION = "business_description";
    public static final String COLUMN_TYPE = "business_type";

    /**
     * These must keep the same text as COLUMN_DEALER_ID and COLUMN_CODE, because the schema uses
     * these names while writes and reads use the COLUMN_ constants.
     */
    private static final String PK_COLUMN_DEALER_ID = "dealer_id";
    private static final String PK_COLUMN_CODE = "business_code";

    /**
     * Projection for getAllByDealerId; cursorToBusinessBO needs the code, description and type
     * columns to be among these.
     */
    private static final String[] ALL_COLUMNS={
            COLUMN_DEALER_ID,
            COLUMN_CODE,
            COLUMN_DESCRIPTION,
            COLUMN_TYPE
    };

    //Create table
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
        + TABLE_NAME
        + "("
            + PK_COLUMN_DEALER_ID + " TEXT NOT NULL, "
            + PK_COLUMN_CODE + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_TYPE + " TEXT, "
            + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " +PK_COLUMN_CODE +")"
        + ");";

    //Create index
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_service_index ON "
        + TABLE_NAME
        + "("
            + PK_COLUMN_DEALER_ID
        + ");";

    /**
     * Stores the argument's application context; a null argument throws here before AbstractDAO is
     * reached.
     */
    public DealerBusinessDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * The table must exist before the dealer_id index is created on it, hence this order.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * The dealer id is passed in separately and, together with the business code, forms the
     * primary key, so two entries with the same code for one dealer map to the same row.
     */
    public static ContentValues dataToContentValues(final String pDealerId, final BusinessBO pBusiness){
        ContentValues vResultValues = new ContentValues();
        vResultValues.put(COLUMN_DEALER_ID, pDealerId);
        vResultValues.put(COLUMN_CODE, pBusiness.getCode());
        vResultValues.put(COLUMN_DESCRIPTION, pBusiness.getDescription());
        vResultValues.put(COLUMN_TYPE, pBusiness.getType());
        return vResultValues;
    }

    /**
     * Reads the current row only and does not move the cursor; dealer_id is not copied into the
     * object.
     */
    public static BusinessBO cursorToBusinessBO(final Cursor cursor) {
        BusinessBO vResult = new BusinessBO();
        vResult.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        vResult.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        vResult.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        return vResult;
    }

    /**
     * A null cursor or an empty result gives an empty list: on no rows moveToFirst leaves
     * isAfterLast true, so the loop body never runs.
     */
    public static List<BusinessBO> cursorToBusinessBOList(final Cursor pCursor){
        List<BusinessBO> vResultList = new ArrayList<>();
        if (pCursor != null){
            pCursor.moveToFirst();
            while(!pCursor.isAfterLast()) {
                vResultList.add(cursorToBusinessBO(pCursor));
                pCursor.moveToNext();
            }
        }
        return vResultList;
    }

    public static List<BusinessBO> getAllByDealerId(final SQLiteDatabase pDatabase, final String pDealerId){
        Cursor vCursor = null;
        try {
            // Example: pDealerId "D1" gives the selection dealer_id = ? with argument "D1", and
            // rows come back sorted by business_type; a null id becomes the text "null" through
            // String.valueOf.
            vCursor = pDatabase.query(TABLE_NAME,ALL_COLUMNS,COLUMN_DEALER_ID + " = ?", new String[] { String.valueOf(pDealerId) }, null,null,COLUMN_TYPE);
            return cursorToBusinessBOList(vCursor);
        }
        finally {
            // The list is fully built before the cursor is closed, and the cursor is closed even
            // when the query or a conversion throws.
            if(vCursor != null) {
                vCursor.close();
            }
        }
    }

}
