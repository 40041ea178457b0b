package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.logger.MyMLogger;

/**
 * DAO class : used to select, delete or insert multiprotocol dates by vin
 */
public class MultiprotocolCeaDAO extends AbstractDAO {

    public static final String TABLE_NAME = "MultiprotocolCea";

    private static final String COLUMN_DATEMMX = "datemmx";
    private static final String COLUMN_VIN = "vin";

    private static final String[] ALL_COLUMNS = {
            COLUMN_VIN,
            COLUMN_DATEMMX
    };

    /**
     * The primary key on vin allows at most one row per vehicle. getMultiprotocolCeaByVin relies
     * on this by accepting only a count of exactly 1.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_VIN + " TEXT NOT NULL, " +
                    COLUMN_DATEMMX + " TEXT NOT NULL, " +
                    "PRIMARY KEY (" + COLUMN_VIN + ")" +
                    ");";

    /**
     * Create the multiprotocol cea table
     *
     * @param db
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Default constructor for Multiprotocol Cea DAO
     *
     * @param application
     */
    public MultiprotocolCeaDAO(Context application) {
        // Holds the application context rather than the caller's, so the DAO does not keep a
        // short-lived context alive.
        super(application.getApplicationContext());
    }

    /**
     * Private method to transform the result from cursor to BO
     *
     * @param cursor
     *
     * @return
     */
    private MultiprotocolCeaBO cursorToBO(Cursor cursor) {
        MultiprotocolCeaBO bo = new MultiprotocolCeaBO();
        bo.setDateMmx(cursor.getString(cursor.getColumnIndex(COLUMN_DATEMMX)));
        bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        return bo;
    }

    /**
     * Private method to transform a BO to a content value
     *
     * @param bo
     *
     * @return
     */
    private ContentValues boToContentValues(MultiprotocolCeaBO bo) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_DATEMMX, bo.getDateMmx());
        values.put(COLUMN_VIN, bo.getVin());

        return values;
    }

    /**
     * Insert the table datemmx
     *
     * @param bo
     */
    public boolean insertOrUpdate(MultiprotocolCeaBO bo) {
        // Stays -1 when opening or inserting throws, so the method returns false instead of
        // propagating the exception.
        long result = -1;
        try {
            openDatabase();
            result = database.insertWithOnConflict(TABLE_NAME, null,
                    boToContentValues(bo), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Fail safe : in case of a problem the scheduledStop dateMmx value will not be stored
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate or update multiprotocol datemmx ");
        } finally {
            closeDatabase();
        }

        // insertWithOnConflict returns the new row id or -1, so true means a row was written.
        return (result > 0);
    }


    /**
     * Get Multiprotocol information from a car
     *
     * @return
     */
    public MultiprotocolCeaBO getMultiprotocolCeaByVin(final String vin) {
        Cursor cursor = null;
        MultiprotocolCeaBO multiprotocolCeaBO = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ?",
                    new String[]{vin}, null, null, null);
            // Zero rows give a null result. Unlike insertOrUpdate, database exceptions here are
            // not caught.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                multiprotocolCeaBO = cursorToBO(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return multiprotocolCeaBO;
    }

    /**
     * Delete a multiprotocol's informations by primaryKey
     */
    public void deleteByVin(final String vin) {
        try {
            openDatabase();

            database.delete(TABLE_NAME,
                    COLUMN_VIN + " =  ? ",
                    new String[]{vin});
        } finally {
            closeDatabase();
        }
    }

}
