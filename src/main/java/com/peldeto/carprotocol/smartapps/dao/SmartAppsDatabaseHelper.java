/*
 * Keeps one SQLiteOpenHelper per application context and hands out its writable database. Opening
 * that database creates the four tables declared by the DAOs, and a version upgrade wipes the
 * tables and rebuilds them.
 */
package com.peldeto.carprotocol.smartapps.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SmartApps database (trips, alerts and vehicle configurations), one helper for the process.
 */
public final class SmartAppsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SmartAppsV1.db";
    /**
     * Raising this makes onUpgrade discard all stored rows on the next open.
     */
    private static final int DATABASE_VERSION = 5;

    private static SmartAppsDatabaseHelper instance;

    private final Context appContext;

    private SmartAppsDatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        final Context appContext = context.getApplicationContext();
        // A helper bound to another application context is replaced, so the returned database
        // always belongs to the caller's application.
        if (instance == null || instance.appContext != appContext) {
            instance = new SmartAppsDatabaseHelper(appContext);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TripDAO.SQL_CREATE_TABLE);
        db.execSQL(AlertDAO.SQL_CREATE_TABLE);
        db.execSQL(VehicleConfigDAO.SQL_CREATE_TABLE);
        db.execSQL(AutocheckDAO.SQL_CREATE_TABLE);
    }

    /**
     * An upgrade drops every table, losing stored trips, alerts, configurations and autocheck
     * numbers, then recreates empty ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Trip");
        db.execSQL("DROP TABLE IF EXISTS Alert");
        db.execSQL("DROP TABLE IF EXISTS VehicleConfig");
        db.execSQL("DROP TABLE IF EXISTS Autocheck");
        onCreate(db);
    }
}
