/*
 * Records (vin, tripId, protocol) triples in the strategy database, with the protocol stored as
 * its enum name. Each method opens the shared database through CarProtocolStrategyDatabaseManager
 * and closes it in a finally block, which keeps the manager's open count balanced even when a call
 * throws. createTable is called from the manager's onCreate when the database file is first built.
 */
package com.peldeto.carprotocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips marked invalid, by vehicle and protocol.
 */
public class InvalidTripParamDAO {

    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_TRIP_ID = "tripId";
    public static final String COLUMN_PROTOCOL = "protocol";
    public static final String TABLE_NAME = "InvalidTripParam";

    /**
     * The key spans all three columns, so one trip can be marked for several protocols, but the
     * same triple inserted twice violates the key.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME +
            "("
            + COLUMN_VIN + " TEXT NOT NULL ,"
            + COLUMN_TRIP_ID + " INTEGER NOT NULL ,"
            + COLUMN_PROTOCOL + " TEXT NOT NULL ,"
            + "PRIMARY KEY (" + COLUMN_VIN + "," + COLUMN_TRIP_ID + "," + COLUMN_PROTOCOL + "));";

    private final Context context;

    public InvalidTripParamDAO(Context ctx) {
        // The application context is kept, so the DAO holds no shorter-lived component.
        this.context = ctx.getApplicationContext();
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public void insert(String vin, int tripId, EnumProtocol protocol) throws ObjectAlreadyExistsException {
        SQLiteDatabase database = CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, vin);
            values.put(COLUMN_TRIP_ID, tripId);
            // The constant's name is stored, so renaming a constant leaves existing rows holding a
            // name no constant has.
            values.put(COLUMN_PROTOCOL, protocol.name());
            database.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException e) {
            // Reached on any constraint failure, including a null vin.
            throw new ObjectAlreadyExistsException("Trip " + tripId + " of vin " + vin + " is already marked invalid for " + protocol);
        } finally {
            // Runs whether the insert succeeds or throws, matching the openDatabase above.
            CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * Returns the trip ids across all protocols in ascending order. An id appears once for each
     * protocol it is marked for, and the list is empty when nothing is marked.
     */
    public List<Integer> getTripIds(String vin) {
        SQLiteDatabase database = CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
        List<Integer> tripIds = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_TRIP_ID}, COLUMN_VIN + " = ?",
                new String[]{vin}, null, null, COLUMN_TRIP_ID)) {
            while (cursor.moveToNext()) {
                // Index 0 is used because the projection holds only tripId.
                tripIds.add(cursor.getInt(0));
            }
        } finally {
            CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
        }
        return tripIds;
    }
}
