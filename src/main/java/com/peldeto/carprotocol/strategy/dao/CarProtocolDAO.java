/*
 * Persists, per vehicle VIN, the list of protocols as one comma-joined string of enum names in the
 * Protocols table, and reads it back into an enum list. Each public method opens the database
 * through the shared manager, does one operation and closes it again. Insert and read failures are
 * logged rather than thrown, so callers see either no effect or an empty or partial list.
 */
package com.peldeto.carprotocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager;
import com.peldeto.mmx.car.protocol.strategy.util.LibLogger;

import java.util.ArrayList;
import java.util.List;

public class CarProtocolDAO {

    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_PROTOCOL = "protocol";
    public static final String TABLE_NAME = "Protocols";

    /**
     * The vin primary key allows at most one row per vehicle, which is why inserts replace and
     * reads expect exactly one row.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME +
            "("
            + COLUMN_VIN + " TEXT  PRIMARY KEY ,"
            + COLUMN_PROTOCOL + " TEXT NOT NULL " + ");";

    private Context context;
    /**
     * Set by openDatabase and only meaningful between an openDatabase and the matching
     * closeDatabase call.
     */
    protected SQLiteDatabase database;

    public CarProtocolDAO(Context ctx) {

        this.context = ctx.getApplicationContext();
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    protected void openDatabase() {
        database = CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
    }

    protected void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
    }

    /**
     * Protocols are stored by name, e.g. [SMARTAPPS_V1, BTA2] becomes "SMARTAPPS_V1,BTA2"; an
     * empty list stores an empty string.
     */
    public void insertProtocolForVehicle(String vin, List<EnumProtocol> protocol) {

        openDatabase();

        try {

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, vin);

            List<String> sProtocols = new ArrayList<>();
            for (EnumProtocol p : protocol) {
                sProtocols.add(p.name());
            }
            values.put(COLUMN_PROTOCOL, TextUtils.join(",", sProtocols));

            // Insert the new row, replacing any existing row for this vin
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            LibLogger.get().e(getClass(), "insertProtocolForVehicle", e, "Could not insert protocol = %s for vin = %s", protocol.toString(), vin);
        } finally {

            // Runs whether or not the insert failed, keeping every open paired with a close.
            closeDatabase();
        }
    }

    /**
     * Returns an empty list when the vin has no row or the query fails.
     */
    public List<EnumProtocol> getProtocolByVin(String vin) {
        openDatabase();
        List<EnumProtocol> protocolResults = new ArrayList<>();

        Cursor cursor = null;
        try {

            cursor = database.query(
                    TABLE_NAME,  // The table to query
                    new String[]{COLUMN_PROTOCOL},             // The array of columns to return (pass null to get all)
                    COLUMN_VIN + " = ?",              // The columns for the WHERE clause
                    new String[]{String.valueOf(vin)},          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            // Zero rows leaves the result empty.
            if (cursor.getCount() == 1) {

                cursor.moveToFirst();
                try {
                    // An empty stored string splits into no entries and round-trips to an empty
                    // list. An unknown name aborts the loop: "SMARTAPPS_V1,FOO,BTA2" yields only
                    // [SMARTAPPS_V1].
                    String[] sResult = TextUtils.split(cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOL)), ",");
                    for (String sArray : sResult) {
                        protocolResults.add(EnumProtocol.valueOf(sArray));
                    }
                } catch (Exception e) {
                    LibLogger.get().e(getClass(), "insertProtocolForVehicle", e, "%s does not match existing EnumProtocol value = ", cursor.getString(0));
                }
            }


        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getProtocolByVin", e, "Could not find protocol for vin %s", vin);
        } finally {

            // The cursor stays null if the query itself threw.
            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }


        return protocolResults;
    }

    /**
     * Removes the vin's row; nothing changes when none exists. Unlike the other methods,
     * exceptions reach the caller.
     */
    public void delete(String vin) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{vin});
        closeDatabase();
    }

}
