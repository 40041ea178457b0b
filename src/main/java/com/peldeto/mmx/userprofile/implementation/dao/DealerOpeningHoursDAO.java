/*
 * Maps a dealer's opening-hour entries between OpeningHourBO objects and the DealerOpeningHours
 * table, in the same way DealerBusinessDAO handles business entries. It creates the schema, builds
 * ContentValues for writes with a dealer id supplied by the caller, and queries one dealer's
 * entries as a list. Each row is keyed by dealer id and opening code, and reads close their cursor
 * before returning.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;

import java.util.ArrayList;
import java.util.List;

public class DealerOpeningHoursDAO extends AbstractDAO{

    public static final String TABLE_NAME = "DealerOpeningHours";
    public static final String COLUMN_DEALER_ID = "dealer_id";
    public static final String COLUMN_CODE = "opening_code";
    public static final String COLUMN_DESCRIPTION = "opening_description";

    /**
     * Must keep the same text as COLUMN_DEALER_ID and COLUMN_CODE, since the schema uses these
     * names while reads and writes use the COLUMN_ constants.
     */
    private static final String PK_COLUMN_DEALER_ID = "dealer_id";
    private static final String PK_COLUMN_CODE = "opening_code";

    private static final String[] ALL_COLUMNS={
            COLUMN_DEALER_ID,
            COLUMN_CODE,
            COLUMN_DESCRIPTION
    };

    //Create table
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME
            + "("
                + PK_COLUMN_DEALER_ID + " TEXT NOT NULL, "
                + PK_COLUMN_CODE + " TEXT NOT NULL, "
                + COLUMN_DESCRIPTION + " TEXT, "
                + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " +PK_COLUMN_CODE +")"
            + ");";

    //Create index
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_opening_index ON "
            + TABLE_NAME
            + "("
                + PK_COLUMN_DEALER_ID
            + ");";

    /**
     * Stores the argument's application context; a null argument throws here.
     */
    public DealerOpeningHoursDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * The table is created first, then the dealer_id index, which needs the table to exist.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Two entries with the same code for one dealer share a primary key, so they cannot be stored
     * as separate rows.
     */
    public static ContentValues dataToContentValues(final String pDealerId, final OpeningHourBO pOpeningHour){
        ContentValues vResultValues = new ContentValues();
        vResultValues.put(COLUMN_DEALER_ID, pDealerId);
        vResultValues.put(COLUMN_CODE, pOpeningHour.getCode());
        vResultValues.put(COLUMN_DESCRIPTION, pOpeningHour.getDescription());
        return vResultValues;
    }

    /**
     * Reads only the current row and leaves the cursor where it is; dealer_id is not put into the
     * object.
     */
    public static OpeningHourBO cursorToOpeningHourBO(final Cursor cursor) {
        OpeningHourBO vOHBO = new OpeningHourBO();
        vOHBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        vOHBO.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        return vOHBO;
    }

    /**
     * A null cursor or an empty result yields an empty list, because isAfterLast is already true
     * after moveToFirst on no rows.
     */
    public static List<OpeningHourBO> cursorToOpeningHoursBOList(final Cursor pCursor){
        List<OpeningHourBO> vResultList = new ArrayList<>();
        if (pCursor != null){
            pCursor.moveToFirst();
            while(!pCursor.isAfterLast()) {
                vResultList.add(cursorToOpeningHourBO(pCursor));
                pCursor.moveToNext();
            }
        }
        return vResultList;
    }

    public static List<OpeningHourBO> getAllByDealerId(final SQLiteDatabase pDatabase, final String pDealerId){
        Cursor vCursor = null;
        try {
            // Rows are sorted by opening_code as text, so a code "10" comes before "2"; a null
            // dealer id is sent as the text "null".
            vCursor = pDatabase.query(TABLE_NAME,ALL_COLUMNS,COLUMN_DEALER_ID + " = ?", new String[] { String.valueOf(pDealerId) }, null,null,COLUMN_CODE);
            return cursorToOpeningHoursBOList(vCursor);
        }
        finally {
            // The cursor is closed after the list is built, and also when the query or a
            // conversion throws.
            if(vCursor != null) {
                vCursor.close();
            }
        }
    }

}
