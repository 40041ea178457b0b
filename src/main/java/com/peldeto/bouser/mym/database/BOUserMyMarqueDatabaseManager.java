/*
 * Manages one shared SQLite database for the app through a lazily built singleton that wraps an
 * SQLiteOpenHelper. Callers obtain the instance with getInstance, then pair each openDatabase with
 * one closeDatabase; a counter opens the writable database on the first open and closes it when
 * the last user closes, so concurrent callers share one connection. On a fresh install the helper
 * builds every table through the DAO classes' createTable methods, and on an older file it replays
 * each schema step from the stored version up to DATABASE_VERSION. Each connection the helper
 * opens then has foreign key enforcement switched on.
 */
package com.peldeto.bouser.mym.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peldeto.bouser.mym.UserContractExtraDAO;
import com.peldeto.bouser.mym.bo.DealerDetailsDAO;
import com.peldeto.bouser.mym.dao.AlertDao;
import com.peldeto.bouser.mym.dao.CarUpdateInfoDAO;
import com.peldeto.bouser.mym.dao.ChargingTipDAO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO;
import com.peldeto.bouser.mym.dao.DealerBusinessDAO;
import com.peldeto.bouser.mym.dao.DealerDAO;
import com.peldeto.bouser.mym.dao.DealerOpeningHoursDAO;
import com.peldeto.bouser.mym.dao.DealerServicesDAO;
import com.peldeto.bouser.mym.dao.FaqChargingTipDao;
import com.peldeto.bouser.mym.dao.LoyaltyDAO;
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO;
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO;
import com.peldeto.bouser.mym.dao.MultiprotocolCeaDAO;
import com.peldeto.bouser.mym.dao.O2XVehicleAlertsDAO;
import com.peldeto.bouser.mym.dao.O2XVehicleInformationDAO;
import com.peldeto.bouser.mym.dao.OnlyYouAccessoriesDAO;
import com.peldeto.bouser.mym.dao.OnlyYouDAO;
import com.peldeto.bouser.mym.dao.OperationDAO;
import com.peldeto.bouser.mym.dao.PackageDAO;
import com.peldeto.bouser.mym.dao.SFIDDetailsDAO;
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO;
import com.peldeto.bouser.mym.dao.SubPackageDAO;
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO;
import com.peldeto.bouser.mym.dao.UserCarExtraDAO;
import com.peldeto.bouser.mym.dao.UserDAO;
import com.peldeto.bouser.mym.dao.connectedService.CarConnectedServicesDAO;
import com.peldeto.bouser.mym.dao.connectedService.OfferConnectedServiceDAO;
import com.peldeto.bouser.mym.dao.connectedService.PriceOfferConnectedServiceDAO;
import com.peldeto.logger.MyMLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * All callers share the same helper, connection and counter, so the methods touching them are
 * synchronized, on the class for the static setup and on the instance for opening and closing.
 */
public final class BOUserMyMarqueDatabaseManager {

    /**
     * The database version
     */
    private static final int DATABASE_VERSION = 22;
    /**
     * The database name
     */
    private static final String DATABASE_NAME = "BOUserMymarque.db";
    /**
     * The singleton instance of the manager
     */
    private static BOUserMyMarqueDatabaseManager instance;
    /**
     * SQLiteOpenHelper object implemented to manage
     * the application database creation and version management
     */
    private static BOUserMyMarqueSQLiteOpenHelper mDatabaseHelper;
    /**
     * Counter to determine how many times the database is open
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * The database shared with call to the manager
     */
    private SQLiteDatabase mDatabase;

    /**
     * Private so the manager can only come from getInstance, which keeps a single counter and a
     * single connection.
     */
    private BOUserMyMarqueDatabaseManager() {
    }

    /**
     * Synchronized on the class so two threads calling at once cannot both see a null instance and
     * build two helpers. The context is reduced to the application context so the singleton does
     * not hold an Activity or other shorter-lived context.
     */
    public static synchronized BOUserMyMarqueDatabaseManager getInstance(Context context) {
        if (BOUserMyMarqueDatabaseManager.instance == null) {
            BOUserMyMarqueDatabaseManager.initializeInstance(context.getApplicationContext());
        }

        return BOUserMyMarqueDatabaseManager.instance;
    }

    /**
     * Assigns the instance and the static helper together, so the helper exists whenever instance
     * is non-null; the null check repeats the one in getInstance under the same class lock.
     */
    private static synchronized void initializeInstance(Context context) {
        if (BOUserMyMarqueDatabaseManager.instance == null) {
            BOUserMyMarqueDatabaseManager.instance = new BOUserMyMarqueDatabaseManager();
            BOUserMyMarqueDatabaseManager.mDatabaseHelper = new BOUserMyMarqueDatabaseManager.BOUserMyMarqueSQLiteOpenHelper(context);
        }
    }

    /**
     * Returns the shared writable database, or null when opening failed with an SQLiteException.
     * Only the call that moves the counter from zero to one opens the file; later calls reuse
     * mDatabase. Example: three callers open in turn, the counter goes 1, 2, 3 and only the first
     * reaches getWritableDatabase; the connection stays open until three closeDatabase calls bring
     * the counter back to 0.
     */
    public synchronized SQLiteDatabase openDatabase() {

        /* Opens the database in writable mode if it's necessary
         * and increments the internal counter
         */

        /*
         * Security to manage multi threading
         * Incrementation is an atomic operation
         */
        if (this.mOpenCounter.incrementAndGet() == 1) {
            try {
                // getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, so
                // schema errors surface at this call.
                this.mDatabase = BOUserMyMarqueDatabaseManager.mDatabaseHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // An SQLiteException is reported and not rethrown: the counter keeps this call's
                // increment, mDatabase stays null and the caller receives null, yet still has to
                // call closeDatabase to balance the counter.
                MyMLogger.INSTANCE.e(e, e.getMessage());
                FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> OpenDatabase() : Failed to create DB = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                // Any other exception is reported and rethrown, and the counter keeps this call's
                // increment.
                FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> OpenDatabase() : Failed to create DB = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                throw e;
            }
        }

        // A null database reaches here after a swallowed SQLiteException, or on a later call made
        // while the counter is still above one after such a failure, because only the zero-to-one
        // transition attempts the open.
        if (null == this.mDatabase) {
            MyMLogger.INSTANCE.e("DataBase is NULL with OpenCounter = " + this.mOpenCounter.get());
            FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> OpenDatabase() : DataBase is NULL with OpenCounter = " + this.mOpenCounter.get());
        }

        return this.mDatabase;
    }

    /**
     * Each openDatabase, including one that returned null, needs exactly one matching call here;
     * otherwise the counter never returns to 0 and the connection stays open, while an unmatched
     * extra call takes it below zero so the next open does not reach one and does not reopen the
     * file.
     */
    public synchronized void closeDatabase() {

        /* Closes the database only if counter goes to 0
         * (i.e. no caller is using the database anymore)
         */
        if (this.mOpenCounter.decrementAndGet() == 0) {
            if (null != this.mDatabase) {
                this.mDatabase.close();
                // Cleared so the next zero-to-one open fetches a connection from the helper
                // instead of handing back the closed object.
                this.mDatabase = null;
            }
        }
    }

    /**
     * Binds the file name and version; on open, SQLiteOpenHelper compares the version stored in
     * the file with DATABASE_VERSION to choose between onCreate and onUpgrade.
     */
    private static class BOUserMyMarqueSQLiteOpenHelper extends SQLiteOpenHelper {

        public BOUserMyMarqueSQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), BOUserMyMarqueDatabaseManager.DATABASE_NAME, null, BOUserMyMarqueDatabaseManager.DATABASE_VERSION);
        }

        /**
         * Runs only when the file does not exist yet and builds the complete current schema in one
         * pass, so a fresh install never goes through onUpgrade and any table added by a new
         * upgrade step must also be created here. A failing createTable is reported and rethrown,
         * so the helper's transaction rolls back and creation is attempted again on the next open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            MyMLogger.INSTANCE.i("Creating database...");

            try {
                // Foreign keys between these tables are not enforced while they are created, since
                // onOpen switches enforcement on only after onCreate has finished.
                MaintenanceOperationDAO.createTable(db);
                PackageDAO.createTable(db);
                MaintenanceStepDAO.createTable(db);
                OperationDAO.createTable(db);
                TechnicalCheckDAO.createTable(db);
                DealerDAO.createTable(db);
                DealerOpeningHoursDAO.createTable(db);
                DealerBusinessDAO.createTable(db);
                DealerServicesDAO.createTable(db);
                DealerAppointmentDAO.createTable(db);
                SubPackageDAO.createTable(db);
                CarUpdateInfoDAO.createTable(db);
                ClubBookingDAO.createTable(db);
                MultiprotocolCeaDAO.createTable(db);
                FaqChargingTipDao.Companion.createTable(db);
                CarConnectedServicesDAO.Companion.createTable(db);
                O2XVehicleInformationDAO.Companion.createTable(db);
                O2XVehicleAlertsDAO.Companion.createTable(db);
                SFIDDetailsDAO.createTable(db);
                DealerDetailsDAO.createTable(db);
                SendToNavDestinationDAO.Companion.createTable(db);
                AlertDao.Companion.createTable(db);
                OnlyYouDAO.Companion.createTable(db);
                ChargingTipDAO.Companion.createTable(db);
                OfferConnectedServiceDAO.Companion.createTable(db);
                PriceOfferConnectedServiceDAO.Companion.createTable(db);
                LoyaltyDAO.Companion.createTable(db);
                OnlyYouAccessoriesDAO.Companion.createTable(db);
                UserDAO.createTable(db);
                UserCarExtraDAO.createTable(db);
                UserContractExtraDAO.Companion.createTable(db);

            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "BOUserMyMarque -> onCreate() : Failed to upgrade DB " + BOUserMyMarqueDatabaseManager.DATABASE_VERSION + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> onCreate() : Failed to upgrade DB " + BOUserMyMarqueDatabaseManager.DATABASE_VERSION + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                // rethrow after reporting
                throw e;
            }
        }

        /**
         * Applies schema steps cumulatively: each block runs when the stored version is below its
         * target, so every step from oldVersion plus one up to 22 executes in ascending order
         * within one call. Example: oldVersion 19 runs the blocks for 20, 21 and 22 and skips the
         * rest; oldVersion 1 runs all 21 blocks. The newVersion test holds whenever the helper
         * calls this method, because a lower target goes to onDowngrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // manage database update
            MyMLogger.INSTANCE.i("Upgrading database from version " + oldVersion + " to " + newVersion);

            try {

                if (oldVersion < 2 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 2");
                    // new column isDevis in DealerAppointment
                    db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN isDevis INTEGER ");

                    // creation of the new table SubPackage
                    SubPackageDAO.createTable(db);
                }

                if (oldVersion < 3 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 3");
                    UserCarExtraDAO.createTable(db);
                }
                if (oldVersion < 4 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 4");
                    CarUpdateInfoDAO.createTable(db);
                }

                if (oldVersion < 5 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 5");
                    ClubBookingDAO.createTable(db);
                    // When oldVersion is below 3, UserCarExtra is created earlier in this same
                    // call by the step for 3, so the ALTER runs only for a table that already
                    // existed at version 3 or 4.
                    if (oldVersion >= 3) {

                        // new column reviewMaxDate in UserCarExtra
                        db.execSQL(" ALTER TABLE UserCarExtra ADD COLUMN reviewMaxDate INTEGER ");
                    }
                }

                // Example: from oldVersion 3, the step for 4 creates CarUpdateInfo and this step
                // drops and recreates it straight away, so any rows it held are discarded.
                if (oldVersion < 6 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 6");
                    // recreate the CarUpdateInfo table
                    CarUpdateInfoDAO.remove(db);
                    CarUpdateInfoDAO.createTable(db);
                }

                if (oldVersion < 7 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 7");
                    // new column basketId in DealerAppointment
                    db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN basketId TEXT ");
                }

                if (oldVersion < 8 && newVersion > oldVersion) {

                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 8");
                    // There is no change for this version
                }
                // Adds basketId only when absent; the cursor serves only to read column names and
                // is closed before the ALTER, and getColumnIndex gives -1 for a missing column.
                // Example: a database coming from version 6 receives the column in the step for 7
                // and skips the ALTER here, since adding a column that already exists makes SQLite
                // throw.
                if (oldVersion < 9 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 9");

                    // Check if column basketId exists
                    Cursor c = db.rawQuery("SELECT * FROM DealerAppointment", null);
                    int columnIndex = c.getColumnIndex("basketId");
                    c.close();

                    // If column index does not exists or less than 0 then add it by using db.execSQL
                    if (columnIndex < 0) {
                        db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN basketId TEXT ");
                    }

                }


                if (oldVersion < 10 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 10");
                    MultiprotocolCeaDAO.createTable(db);
                }


                if (oldVersion < 11 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 11");
                    UserDAO.createTable(db);
                    CarConnectedServicesDAO.Companion.createTable(db);
                    UserCarExtraDAO.upgradeTableAddColumnTypeVehicle(db);
                }

                if (oldVersion < 12 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 12");
                    // Repeats the three calls of the step for 11 only when the user table is
                    // missing, so a database already at 11 without it is brought to the same
                    // shape.
                    if (!UserDAO.isTableExists(db)) {
                        UserDAO.createTable(db);
                        CarConnectedServicesDAO.Companion.createTable(db);
                        UserCarExtraDAO.upgradeTableAddColumnTypeVehicle(db);
                    }
                }

                if (oldVersion < 13 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 13");
                    // Drops and rebuilds the user table, so rows stored before version 13 are
                    // lost. Example: from oldVersion 10 the table is created by the step for 11,
                    // skipped by the step for 12 because it exists, then dropped and recreated
                    // here.
                    UserDAO.deleteTable(db);
                    UserDAO.createTable(db);
                }

                if (oldVersion < 14 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 14");
                    MaintenanceStepDAO.upgradeTableAddColumnDueOverdue(db);
                    UserCarExtraDAO.upgradeTableAddLCDVAttributes(db);
                    O2XVehicleInformationDAO.Companion.createTable(db);
                    O2XVehicleAlertsDAO.Companion.createTable(db);
                }

                if (oldVersion < 15 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 15");
                    SFIDDetailsDAO.createTable(db);
                    CarConnectedServicesDAO.Companion.upgradeTableAddColumnUrlPrice(db);
                    UserContractExtraDAO.Companion.createTable(db);
                    SendToNavDestinationDAO.Companion.createTable(db);
                }

                if (oldVersion < 16 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 16");
                    CarConnectedServicesDAO.Companion.upgradeTableAddColumnCategorization(db);
                }

                if (oldVersion < 17 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 17");
                    // Same column probe as the step for 9; for any oldVersion below 15, the step
                    // for 15 has already created UserContractExtra in this same call, so the query
                    // has a table to read.
                    Cursor c = db.rawQuery("SELECT * FROM UserContractExtra", null);
                    int columnIndex = c.getColumnIndex("category");
                    c.close();
                    if (columnIndex < 0) {
                        UserContractExtraDAO.Companion.upgradeTableAddColumnCategory(db);

                    }
                }
                if (oldVersion < 18 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 18");
                    // The probe reads the table named MaintenanceStepBO, and a missing reference
                    // column is the signal to run the performed-maintenance add-column method; the
                    // two table creations below run regardless of the probe.
                    Cursor c = db.rawQuery("SELECT * FROM MaintenanceStepBO", null);
                    int columnIndex = c.getColumnIndex("reference");
                    c.close();
                    if (columnIndex < 0) {
                        MaintenanceStepDAO.upgradeTableAddColumnPerformedMaintenanceChanges(db);
                    }
                    DealerDetailsDAO.Companion.createTable(db);
                    FaqChargingTipDao.Companion.createTable(db);
                }
                if (oldVersion < 19 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 19");
                    AlertDao.Companion.createTable(db);
                    OperationDAO.upgradeTableAddColumnMaintenanceAndSecurity(db);
                }
                if (oldVersion < 20 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 20");
                    OnlyYouDAO.Companion.createTable(db);
                    DealerAppointmentDAO.upgradeTableAddColumnValetService(db);
                }
                if (oldVersion < 21 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 21");
                    // The CGU URL column is added only when OnlyYouDAO reports it missing; for any
                    // oldVersion below 20 the table was created by the step for 20 earlier in this
                    // call.
                    if (OnlyYouDAO.Companion.checkIfColumnNotExist(db)) {
                        OnlyYouDAO.Companion.upgradeTableAddColumnCGUUrl(db);
                    }
                    ChargingTipDAO.Companion.createTable(db);
                    OfferConnectedServiceDAO.Companion.createTable(db);
                    PriceOfferConnectedServiceDAO.Companion.createTable(db);
                }
                // A further schema step belongs after this block with the next number, together
                // with raising DATABASE_VERSION and creating any new table in onCreate.
                if (oldVersion < 22 && newVersion > oldVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + oldVersion + " to 22");
                    LoyaltyDAO.Companion.createTable(db);
                    OnlyYouAccessoriesDAO.Companion.createTable(db);
                }

            } catch (Exception e) {
                // Rethrowing makes the helper roll back its transaction, so none of the steps run
                // in this call are kept and the stored version stays at oldVersion; the whole
                // upgrade is tried again on the next open.
                MyMLogger.INSTANCE.e(e, "BOUserMyMarque -> onUpgrade() : Failed to upgrade DB from " + oldVersion + " to " + newVersion + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> onUpgrade() : Failed to upgrade DB from " + oldVersion + " to " + newVersion + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                // rethrow after reporting
                throw e;
            }
        }

        /**
         * Runs for every connection the helper opens, after any onCreate or onUpgrade; SQLite
         * keeps foreign key enforcement off per connection by default, so it is switched on here
         * each time.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            // Enable Foreign Key
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }
}
