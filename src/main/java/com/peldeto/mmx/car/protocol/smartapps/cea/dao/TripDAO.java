/*
 * Reuses the SmartApps v1 trip table code but overrides getDatabase so that every query opens the
 * CEA database through CeaDatabaseHelper with the stored context.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The Trip table of the SmartApps v2 (CEA) database.
 */
public class TripDAO extends com.peldeto.carprotocol.smartapps.dao.TripDAO {

    private final Context context;

    public TripDAO(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return CeaDatabaseHelper.getDatabase(context);
    }
}
