/*
 * Keeps one shared writable SQLite connection to the user-profile database, handed out through a
 * lazily built singleton and reference-counted so that several callers can use it at once. Each
 * openDatabase call must be paired with a closeDatabase call: the first open asks the nested
 * helper for the writable database, and the last close closes it. The helper builds the full
 * current schema through the DAO createTable calls when the database is first created. When the
 * stored version is older, it applies each schema step above that version, in ascending order.
 */
package com.peldeto.profile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.DealerBusinessDAO;
import com.peldeto.profile.dao.DealerDAO;
import com.peldeto.profile.dao.DealerOpeningHoursDAO;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.DealerServicesDAO;
import com.peldeto.profile.dao.MaintenanceOperationDAO;
import com.peldeto.profile.dao.MaintenanceStepDAO;
import com.peldeto.profile.dao.OrderDAO;
import com.peldeto.profile.dao.TechnicalCheckDAO;
import com.peldeto.profile.dao.TripCategoryDAO;
import com.peldeto.profile.dao.UserContractDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.dao.UserPreferencesDAO;
import com.peldeto.profile.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLite database class to store user informations.
 */
public final class UserProfileDatabaseManager {

    private static final String DATABASE_NAME = "UserProfile.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, so each
     * increase needs a matching branch there. 10 is the highest step handled.
     */
    private static final int DATABASE_VERSION = 10;

    private SQLiteDatabase mDatabase;
    /**
     * Static and set once, next to the instance in initializeInstance, so every caller goes
     * through the same helper and therefore the same database file.
     */
    private static UserProfileSQLiteOpenHelper mDatabaseHelper;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. It is only changed inside the
     * synchronized open and close methods.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();


    private static UserProfileDatabaseManager instance;

    /**
     * Uses the application context, so the long-lived singleton does not hold on to an activity or
     * another short-lived context.
     */
    public static synchronized UserProfileDatabaseManager getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private UserProfileDatabaseManager() {
        //NOTHING TO DO IN PRIVATE CONSTRUCTOR
    }

    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new UserProfileDatabaseManager();
            mDatabaseHelper = new UserProfileSQLiteOpenHelper(context);
        }
    }

    /**
     * Open the DB (if there isn't another active call for DB) and return it.
     * This method increments by 1 on each new call. Every call has to be followed by a call to the closeDatabase() method
     *
     * @return the DB
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that takes the count from 0 to 1 fetches the connection. With two callers
        // the count goes 1 then 2, and the second caller gets the same mDatabase object.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Close the DB.
     * This method decrements by 1 on each call. When DB call counter reach 0, DB close the connection.
     */
    public synchronized void closeDatabase() {
        // The connection stays open until every open is matched. After two opens, the first close
        // leaves 1 and only the second close reaches 0 and closes the database.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }



    private static class UserProfileSQLiteOpenHelper extends SQLiteOpenHelper {

        public UserProfileSQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");
            UserDAO.createTable(db);
            CarDAO.createTable(db);
            DealerDAO.createTable(db);
            DealerBusinessDAO.createTable(db);
            DealerPreferredDAO.createTable(db);
            DealerOpeningHoursDAO.createTable(db);
            DealerServicesDAO.createTable(db);
            UserPreferencesDAO.createTable(db);
            TripCategoryDAO.createTable(db);
            UserContractDAO.createTable(db);
            MaintenanceOperationDAO.createTable(db);
            MaintenanceStepDAO.createTable(db);
            OrderDAO.createTable(db);
            TechnicalCheckDAO.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LibLogger.get().i(getClass(), "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
            // The branches are separate ifs, not else-ifs, so the steps chain. From version 7 the
            // steps for below 8, below 9 and below 10 run in that order. From version 4 all six
            // run. SQLiteOpenHelper calls onUpgrade only when the new version is higher, so the
            // second test always holds here.
            if(oldVersion < 5 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE MaintenanceStepBO ADD COLUMN comments INTEGER ");
                db.execSQL(" ALTER TABLE MaintenanceStepBO ADD COLUMN cost TEXT ");
            }
            if(oldVersion < 6 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE Dealer ADD COLUMN culture TEXT ");
            }
            if(oldVersion < 7 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE Car ADD COLUMN order_id TEXT ");
            }
            if(oldVersion < 8 && newVersion > oldVersion) {
                OrderDAO.createTable(db);
            }
            if(oldVersion < 9 && newVersion > oldVersion) {
                TechnicalCheckDAO.createTable(db);
            }
            if(oldVersion < 10 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE User ADD COLUMN address2 TEXT ");
            }

        }

    }

}
