/*
 * Records the positions of a car along a trip in the TripPositions table and returns them filtered
 * by VIN and trip id. Rows are written one at a time or as a list. Each write maps a
 * TripPositionBO to ContentValues and appends a row. Reads walk a cursor and map each row back to
 * a TripPositionBO. Every public method opens the database on entry and closes it once its work
 * ends.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.ArrayList;
import java.util.List;

public class TripPositionDAO extends AbstractDAO {

    private static final String TABLE_NAME = "TripPositions";

    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TRIP_ID = "idTrip";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_LATITUDE = "latitude";

    /**
     * _ID is the only key. Since no write puts _ID, every insert gets a fresh row id and appends
     * rather than replaces. idTrip is declared TEXT, so numeric trip ids are stored as text.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +
            BaseColumns._ID + " INTEGER PRIMARY KEY, " +
            COLUMN_VIN + " TEXT NOT NULL, " +
            COLUMN_DATE + " INTEGER NOT NULL ," +
            COLUMN_TRIP_ID + " TEXT DEFAULT -1," +
            COLUMN_LONGITUDE + " DOUBLE DEFAULT -1," +
            COLUMN_LATITUDE + " DOUBLE DEFAULT -1" +
            ");";

    /**
     * _ID is not read back, so the BOs carry no row id.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_DATE, COLUMN_TRIP_ID, COLUMN_LONGITUDE, COLUMN_LATITUDE};


    public TripPositionDAO(Context context) {
        super(context);
    }


    /**
     * @param cursor = A DB cursor
     * @return A {@link TripPositionBO} instance built with the data from the wrapped cursor.
     */
    private TripPositionBO cursorToBO(Cursor cursor) {
        TripPositionBO tripPositionBO = new TripPositionBO();

        // Dates are stored as epoch milliseconds and passed through unchanged.
        long millisSince1970 = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));

        tripPositionBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        // SQLite converts the stored numeric text to a long, so "42" reads back as 42.
        tripPositionBO.setIdTrip(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ID)));
        // Coordinates are stored as doubles and narrowed to float on the way out.
        tripPositionBO.setLongitude((float) cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
        tripPositionBO.setLatitude((float) cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
        tripPositionBO.setDate(millisSince1970);

        return tripPositionBO;
    }


    /**
     * @return A {@link ContentValues} instance containing all the column/value pairs found in this {@link TripPositionBO}.
     */
    private ContentValues BOToContentValues(TripPositionBO tripPositionBO) {

        ContentValues values = new ContentValues();

        // The VIN and trip id must be set on the BO, because both are the filters used later by
        // getAllTripPositions.
        values.put(COLUMN_DATE, tripPositionBO.getDate());
        values.put(COLUMN_TRIP_ID, tripPositionBO.getIdTrip());
        values.put(COLUMN_LATITUDE, tripPositionBO.getLatitude());
        values.put(COLUMN_LONGITUDE, tripPositionBO.getLongitude());
        values.put(COLUMN_VIN, tripPositionBO.getVin());


        return values;
    }


    /**
     * Inserts or updates a list of records.
     */
    public void insertOrUpdateList(List<TripPositionBO> tripPositionBOList) {

        // All list entries share one open/close cycle instead of opening the database per row.
        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;

        openDatabase();
        try {
            // An exception ends the loop. Rows inserted before it stay, since no transaction wraps
            // the loop.
            for (TripPositionBO tripPositionBO : tripPositionBOList) {
                ContentValues toBeInserted = BOToContentValues(tripPositionBO);

                database.insertWithOnConflict(TABLE_NAME, null, toBeInserted, conflictAlgorithm);
            }
        } catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, "Could not insert on update = " + tripPositionBOList.toString());
        } finally {
            closeDatabase();

        }
    }

    /**
     * Inserts or updates one record using the {@link TripPositionBO} field.
     *
     * @return True if the insert or update succeeds.
     */
    public boolean insertOrUpdate(TripPositionBO tripPositionBO) {

        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;

        long rowId = -1;
        openDatabase();
        try {
            ContentValues toBeInserted = BOToContentValues(tripPositionBO);
            // As with the list version, this appends a new row, because the BO never supplies _ID.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, toBeInserted, conflictAlgorithm);
        } catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, "Could not insert on update = " + tripPositionBO.toString());
        } finally {
            closeDatabase();

        }

        // A -1 from insertWithOnConflict, or an exception that left rowId at -1, yields false.
        return rowId >= 0;

    }

    public List<TripPositionBO> getAllTripPositions(String vin, long idTrip) {
        // A null VIN fails before the database is opened, so no open/close pairing is disturbed.
        if (vin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        } else {

            openDatabase();
            // idTrip is bound as a string, so 42 becomes "42" and matches the text stored in the
            // idTrip column.
            String positionIds[] = {vin, Long.toString(idTrip)};

            // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
            Cursor cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_TRIP_ID + " = ?", positionIds, null,
                    null, null);

            List<TripPositionBO> result = cursorToTripPositionsBOList(cursor);

            cursor.close();
            closeDatabase();

            return result;
        }
    }

    protected List<TripPositionBO> cursorToTripPositionsBOList(Cursor cursor) {
        List<TripPositionBO> tripsList = new ArrayList<>();
        // A null cursor yields an empty list. For an empty cursor, moveToFirst fails and
        // isAfterLast is already true, so the loop never runs. The cursor is left open for the
        // caller to close.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TripPositionBO bo = cursorToBO(cursor);
                tripsList.add(bo);
                cursor.moveToNext();
            }
        }
        return tripsList;
    }

}
