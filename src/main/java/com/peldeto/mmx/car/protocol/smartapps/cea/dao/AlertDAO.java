/*
 * Runs the shared alert DAO against the CEA database by overriding getDatabase to return
 * CeaDatabaseHelper's writable database.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The Alert table of the SmartApps v2 (CEA) database.
 */
public class AlertDAO extends com.peldeto.carprotocol.smartapps.dao.AlertDAO {

    /**
     * Kept because getDatabase needs it on each call.
     */
    private final Context context;

    public AlertDAO(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return CeaDatabaseHelper.getDatabase(context);
    }
}
