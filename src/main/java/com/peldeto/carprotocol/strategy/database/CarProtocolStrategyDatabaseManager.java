/*
 * Lazily creates one process-wide manager over a versioned SQLite file whose onCreate builds the
 * tables of CarProtocolDAO, TripMergingService and InvalidTripParamDAO. Callers pair each
 * openDatabase with a closeDatabase, and a counter makes the first open fetch the writable
 * database and the last close shut it. For example, open, open, close leaves it open at a count of
 * 1, and a final close shuts it at 0.
 */
package com.peldeto.carprotocol.strategy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.carprotocol.strategy.dao.CarProtocolDAO;
import com.peldeto.carprotocol.strategy.dao.InvalidTripParamDAO;
import com.peldeto.mmx.car.protocol.strategy.service.TripMergingService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton over CarProtocolStrategy.db (version 2, the file the trip'n'drive StrategyDBManager
 * reads too): vehicles' protocols, merged trips and trips marked invalid. DAOs share one SQLiteDatabase, which stays open while any openDatabase call is unmatched by
 * closeDatabase.
 */
public class CarProtocolStrategyDatabaseManager {
    private static final String DATABASE_NAME = "CarProtocolStrategy.db";
    private static final int DATABASE_VERSION = 2;

    private static CarProtocolStrategyDatabaseManager instance;

    private final AtomicInteger openCounter = new AtomicInteger();
    private final SQLiteOpenHelper databaseHelper;
    private SQLiteDatabase database;

    private CarProtocolStrategyDatabaseManager(Context appContext) {
        // onCreate runs only when the file does not exist yet, and creates all three groups of
        // tables in one go.
        databaseHelper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                CarProtocolDAO.createTable(db);
                TripMergingService.createTables(db);
                InvalidTripParamDAO.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers. Only the application
     * context is kept.
     */
    public static synchronized CarProtocolStrategyDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarProtocolStrategyDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            // Later openers receive this same object until the count falls back to zero.
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            // Closing at zero means the next openDatabase fetches the database again.
            database.close();
        }
    }
}
