/*
 * Keeps one process-wide database manager and reference-counts connections so all callers share a
 * single writable SQLite handle. Every openDatabase call is meant to be paired with a
 * closeDatabase call: the first open asks the helper for the database, and the close that brings
 * the count back to zero closes it. When the database file is first created, the helper builds the
 * table through ApplicationDAO and fills it from the bundled raw JSON resource. On a version
 * change it reloads the same resource, passing true instead of false.
 */
package com.peldeto.mmx.hubappstandalone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.mmx.hubappstandalone.R;
import com.peldeto.mmx.hubappstandalone.dao.ApplicationDAO;
import com.peldeto.mmx.hubappstandalone.util.HubAppJSONFileParser;
import com.peldeto.mmx.hubappstandalone.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Database manager
 */
public class HubAppDatabaseManager {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which reloads the
     * bundled JSON.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ApplicationHub.db";

    /**
     * Same raw resource that HubApplicationService parses when reloading.
     */
    private static final int APPS_JSON_RESOURCE_ID = R.raw.apps;

    /**
     * singleton instance
     */
    private static HubAppDatabaseManager instance;

    /**
     * database helper
     */
    private static HubApplicationSQLiteOpenHelper mDatabaseHelper;
    /**
     * synchronized counter for database connections
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * database connection
     */
    private SQLiteDatabase mDatabase;

    public static synchronized HubAppDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton never holds on to an Activity.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized on the class like getInstance, so the instance and the static helper are
     * created together exactly once.
     */
    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            LibLogger.get().d(HubAppDatabaseManager.class, "initializeInstance", "Initializing instance...");
            instance = new HubAppDatabaseManager();
            mDatabaseHelper = new HubApplicationSQLiteOpenHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the 0-to-1 transition opens the handle. For example, two opens give a count of 2
        // and one close gives 1, and both callers keep the same open handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // A later openDatabase after the count reaches zero reopens the database through the
        // helper.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     *  DB Open Helper
     */
    private static class HubApplicationSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Kept so that onCreate and onUpgrade can read the raw JSON resource.
         */
        private Context context;

        public HubApplicationSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");
            // The table must exist before the rows from the JSON are inserted.
            ApplicationDAO.createTable(database);
            ApplicationDAO.initApplications(database, new HubAppJSONFileParser(context, APPS_JSON_RESOURCE_ID).parse(), false);
        }

        /**
         * @param database
         * @param oldVersion
         * @param newVersion
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            LibLogger.get().i(getClass(), "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
            // No schema change happens here; the rows are only re-initialised from the resource,
            // with true as the flag.
            ApplicationDAO.initApplications(database, new HubAppJSONFileParser(context, APPS_JSON_RESOURCE_ID).parse(), true);
        }
    }
}
