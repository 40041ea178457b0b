/*
 * Keeps one process-wide manager and one SQLiteOpenHelper for the LocalisationSmartphone.db file,
 * and lends out a single writable database shared by reference count. Every openDatabase call has
 * to be matched by one closeDatabase call. Only the open that moves the count from 0 to 1 asks the
 * helper for the database, and only the close that brings it back to 0 closes it. Creating the
 * file runs the SavedLocation table SQL, and an upgrade only logs.
 */
package com.base.domain.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.peldeto.logger.MyMLogger
import java.util.concurrent.atomic.AtomicInteger

/**
 * Database manager layer
 */
class LocationSmartphoneDatabaseManager {

    companion object {

        /**
         * Created together with mDatabaseHelper inside initializeInstance, so the two are either
         * both null or both set.
         */
        private var instance: LocationSmartphoneDatabaseManager? = null
        private var mDatabaseHelper: LocalisationSmartphoneSQLiteOpenHelper? = null

        private const val DATABASE_NAME = "LocalisationSmartphone.db"
        private const val DATABASE_VERSION = 1

        /**
         * Initialize static instance with context
         *
         * @param context the specified context
         */
        @Synchronized
        private fun initializeInstance(context: Context) {
            // Checked again here, under the lock, so two threads that both saw null in getInstance
            // still build only one manager and one helper.
            if (instance == null) {
                MyMLogger.d("Initializing instance...")
                instance = LocationSmartphoneDatabaseManager()
                mDatabaseHelper = LocalisationSmartphoneSQLiteOpenHelper(context)
            }
        }

        /**
         * Retrieve the current instance
         *
         * @param context the specified context
         * @return the instance
         */
        @Synchronized
        fun getInstance(context: Context): LocationSmartphoneDatabaseManager? {
            if (instance == null) {
                // The application context is passed so that the long-lived helper never holds a
                // reference to a shorter-lived context such as an Activity.
                initializeInstance(context.applicationContext)
            }
            return instance
        }
    }

    private var mDatabase: SQLiteDatabase? = null
    private val mOpenCounter = AtomicInteger()

    @Synchronized
    fun openDatabase(): SQLiteDatabase? {
        // With two overlapping callers, the count goes 0→1 and the helper is asked for the
        // database, then 1→2 and the cached mDatabase is returned, so both callers get the same
        // object.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper?.writableDatabase
        }
        return mDatabase
    }

    @Synchronized
    fun closeDatabase() {
        // Going 2→1 keeps the database open for the remaining caller, and going 1→0 closes it.
        // mDatabase still points at the closed object until the next 0→1 open replaces it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase?.close()
        }
    }

    /**
     * SQLite helper class
     *
     * @param context the specified context
     */
    private class LocalisationSmartphoneSQLiteOpenHelper(context: Context) : SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

        /**
         * SQLiteOpenHelper calls this only when the database file does not exist yet, and it
         * creates only the SavedLocation table.
         */
        override fun onCreate(database: SQLiteDatabase) {
            MyMLogger.i("Creating database...")
            database.execSQL(SmartphoneSavedLocationDAO.SQL_CREATE_TABLE)
        }

        /**
         * Raising DATABASE_VERSION leads here, and this method changes no schema.
         */
        override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            MyMLogger.i("Upgrading database from version $oldVersion to $newVersion")
        }
    }

}
