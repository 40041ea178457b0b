package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite access to the Autocheck table of the SmartApps database: for each vehicle, the number of
 * the trip its last autocheck was counted from.
 */
public class AutocheckDAO {

    static final String SQL_CREATE_TABLE = "create table Autocheck(vin TEXT PRIMARY KEY NOT NULL, tripNumber INTEGER NOT NULL);";

    private final Context context;

    public AutocheckDAO(Context context) {
        this.context = context;
    }

    /**
     * @return the trip number stored for the vehicle, -1 if none
     */
    public long getAutocheckTripIdByVIN(String vin) {
        try (Cursor cursor = SmartAppsDatabaseHelper.getDatabase(context).query("Autocheck", new String[]{"tripNumber"},
                "vin = ?", new String[]{vin}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public void insertOrUpdateAutocheckTripId(String vin, long tripNumber) {
        final ContentValues values = new ContentValues();
        values.put("vin", vin);
        values.put("tripNumber", tripNumber);
        SmartAppsDatabaseHelper.getDatabase(context).insertWithOnConflict("Autocheck", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
