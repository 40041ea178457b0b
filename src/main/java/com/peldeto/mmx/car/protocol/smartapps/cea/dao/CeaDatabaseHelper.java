package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SmartApps v2 (CEA) database: the trips and alerts of the vehicles that use the CEA protocol,
 * in the tables of the SmartApps v1 database. One helper for the process.
 */
final class CeaDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SmartAppsV2.db";
    private static final int DATABASE_VERSION = 2;

    private static CeaDatabaseHelper instance;

    private final Context appContext;

    private CeaDatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    static synchronized SQLiteDatabase getDatabase(Context context) {
        final Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new CeaDatabaseHelper(appContext);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(com.peldeto.carprotocol.smartapps.dao.TripDAO.SQL_CREATE_TABLE);
        db.execSQL(com.peldeto.carprotocol.smartapps.dao.AlertDAO.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Trip");
        db.execSQL("DROP TABLE IF EXISTS Alert");
        onCreate(db);
    }
}
