/*
 * Owns the one SQLite database shared by the BTA DAOs through a process-wide singleton holding a
 * static open helper. The helper creates all five tables on a fresh install and adds missing ones
 * on upgrade. openDatabase and closeDatabase keep a reference count, so nested or overlapping
 * users share one handle. Each openDatabase must be matched by exactly one closeDatabase.
 * getInstance must run before either, since it creates the helper.
 */
package com.peldeto.carprotocol.bta.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldeto.carprotocol.bta.dao.LastPositionDAO;
import com.peldeto.carprotocol.bta.dao.TripPositionDAO;
import com.peldeto.logger.MyMLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class BTAProtocolDatabaseManager {
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private static BTAProtocolDatabaseManager instance;
	private static ProtocolSQLiteOpenHelper mDatabaseHelper;
	/**
	 * Handle shared by all current openers; it is valid only while mOpenCounter is above zero.
	 */
	private SQLiteDatabase mDatabase;

	private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "BTA2Protocol.db";
		private static final int DATABASE_VERSION = 3;

		public ProtocolSQLiteOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			Log.d(this.getClass().getSimpleName(), "Creating database...");


			// A fresh install runs onCreate instead of onUpgrade, so every table, including those
			// added in later versions, must be created here.
			database.execSQL("create table Trip(vin TEXT NOT NULL, tripNumber INTEGER ,travelTime INTEGER ,distance INTEGER ,tripFuelConsumption INTEGER,startDateTime INTEGER ,startMileage INTEGER ,startPositionPQI INTEGER ,startPositionLatitude INTEGER ,startPositionLongitude INTEGER ,startPositionAltitude INTEGER ,startPositionAddressText TEXT ,endDateTime INTEGER ,endMileAge INTEGER ,endPositionPQI INTEGER ,endPositionLatitude INTEGER ,endPositionLongitude INTEGER ,endPositionAltitude INTEGER ,endPositionAddressText TEXT ,destinationPositionLatitude INTEGER ,destinationPositionLongitude INTEGER ,destinationAddressText TEXT ,distanceToNextMaintenance INTEGER DEFAULT -1 ,daysUntilNextMaintenance INTEGER DEFAULT -1 ,maintenancePassed INTEGER ,fuelLevel INTEGER ,fuelAutonomy INTEGER ,otherEnergyType INTEGER ,otherEnergyLevel INTEGER ,otherEnergyAutonomy INTEGER ,categoryId INTEGER DEFAULT -1 ,pricePerLiter INTEGER DEFAULT 0 ,source TEXT DEFAULT 'BTA' ,PRIMARY KEY (vin, tripNumber));");
			database.execSQL("create table Alert(idTrip INTEGER NOT NULL ,vin TEXT NOT NULL, dateActive INTEGER NOT NULL ,dateResolved INTEGER DEFAULT 0,alertCode TEXT NOT NULL,text TEXT,description TEXT ,severity TEXT, PRIMARY KEY (vin,alertCode,dateActive));");
			database.execSQL("create table CarInfo(vin TEXT NOT NULL, date INTEGER NOT NULL ,fuelLevel INTEGER DEFAULT -1,fuelAutonomy TEXT DEFAULT -1,totalMileage TEXT DEFAULT -1,averageConsumption TEXT DEFAULT -1,PRIMARY KEY (vin,date));");
			database.execSQL(LastPositionDAO.SQL_CREATE_TABLE);
			database.execSQL(TripPositionDAO.SQL_CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			Log.w(this.getClass().getSimpleName(),
					"Upgrading database from version " + oldVersion
							+ " to " + newVersion);

			// Each step adds the tables introduced after oldVersion. Upgrading from version 1
			// creates LastPosition and TripPositions; upgrading from version 2 creates only
			// TripPositions.
			if (oldVersion < 2 && newVersion > oldVersion) {
				database.execSQL(LastPositionDAO.SQL_CREATE_TABLE);
			}
			if (oldVersion < 3 && newVersion > oldVersion) {
				database.execSQL(TripPositionDAO.SQL_CREATE_TABLE);
			}
		}

		/**
		 * Returns a writable database straight from the shared helper, outside the reference count
		 * kept by openDatabase.
		 */
		public synchronized SQLiteDatabase getDatabase() {
			return mDatabaseHelper.getWritableDatabase();
		}
	}

	public static synchronized BTAProtocolDatabaseManager getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton does not keep the caller's
			// possibly shorter-lived context.
			initializeInstance(context.getApplicationContext());
		}
		return instance;
	}

	private static synchronized void initializeInstance(Context appContext) {
		// Checked again because initializeInstance also locks on the class and may be reached
		// separately.
		if (instance == null) {
			MyMLogger.INSTANCE.d("Initializing instance...");
			instance = new BTAProtocolDatabaseManager();
			mDatabaseHelper = new ProtocolSQLiteOpenHelper(appContext);
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Only the first opener fetches the handle. With two DAOs open the count is 2, the first
		// close drops it to 1, and the handle stays open until the second close reaches 0.
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// The handle is closed only when the last opener releases it, so closing without a prior
		// open breaks the count.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			mDatabase.close();

		}
	}
}
