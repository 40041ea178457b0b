/*
 * Provides one shared, reference-counted connection to the user-profile SQLite database and
 * defines how its schema is created and migrated. getInstance lazily builds the single manager and
 * its open helper from the application context. Callers then wrap each piece of work in
 * openDatabase and closeDatabase, which share a counter and one database reference, so the
 * connection opens on the first open and closes on the last close. Opening through the helper runs
 * onCreate for a new file or onUpgrade for an older stored version. The version-17 step also
 * copies extra user, car and contract data held by BOUserService into new columns, then calls
 * BOUserService delete methods.
 */
package com.peldeto.mmx.userprofile.implementation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerBusinessDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerServicesDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserProfileDatabaseManager {
    private static final String DATABASE_NAME = "UserProfile.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files that store a
     * lower version, so each new migration block in onUpgrade must be guarded against the new
     * value.
     */
    private static final int DATABASE_VERSION = 21;
    private static UserProfileDatabaseManager instance;
    /**
     * Static and set only together with instance, so it is non-null whenever getInstance has
     * returned.
     */
    private static UserProfileSQLiteOpenHelper mDatabaseHelper;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; both methods are synchronized on
     * the single instance, so the counter changes under that lock.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Non-null only from the first successful open until the matching last close.
     */
    private SQLiteDatabase mDatabase;

    private UserProfileDatabaseManager() {
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two managers or two
     * helpers.
     */
    public static synchronized UserProfileDatabaseManager getInstance(final Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the manager and its helper in one step, so one never exists without the other.
     */
    private static synchronized void initializeInstance(final Context context) {
        if (instance == null) {
            instance = new UserProfileDatabaseManager();
            mDatabaseHelper = new UserProfileSQLiteOpenHelper(context);
        }
    }

    /**
     * Reference-counted: only the first caller since the last close opens the helper, and only the
     * matching last closeDatabase closes it, so every openDatabase call must be paired with
     * exactly one closeDatabase call. On SQLiteException the counter stays incremented and
     * mDatabase stays null, since closeDatabase clears it, so null is returned.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Example: the first caller moves the counter from 0 to 1 and opens the helper; a second
        // caller moves it from 1 to 2 and reuses mDatabase without reopening.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                // SQLiteOpenHelper runs onCreate or onUpgrade inside this call when needed, so
                // schema and migration failures surface here.
                mDatabase = mDatabaseHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                MyMLogger.INSTANCE.d(e.getMessage());
                FirebaseCrashlytics.getInstance().log("Userprofile -> OpenDatabase() : Failed to create DB = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Userprofile -> OpenDatabase() : Failed to create DB = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                throw e;
            }
        }

        // Also reached by later callers after a failed first open: the counter is then above 1, so
        // no new open is tried until the counter returns to zero.
        if (mDatabase == null) {
            MyMLogger.INSTANCE.d("DataBase is NULL with OpenCounter = " + mOpenCounter.get());
            FirebaseCrashlytics.getInstance().log("Userprofile -> OpenDatabase() : DataBase is NULL with OpenCounter = " + mOpenCounter.get());
        }

        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: with two opens outstanding, the first close moves the counter 2 to 1 and keeps
        // the connection; the second moves it 1 to 0, closes it and clears mDatabase so the next
        // open reopens.
        if (mOpenCounter.decrementAndGet() == 0 ) {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }

    private static class UserProfileSQLiteOpenHelper extends SQLiteOpenHelper {
        private final Context context;

        public UserProfileSQLiteOpenHelper(Context mcontext) {
            super(mcontext.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
            // Kept for the migration steps in onUpgrade, which pass it to BOUserService and
            // CarDAO.
            context = mcontext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MyMLogger.INSTANCE.i("Creating database...");
            try {
                UserDAO.createTable(db);
                CarDAO.createTable(db);
                UserCarUINDAO.createTable(db);
                DealerDAO.createTable(db);
                DealerBusinessDAO.createTable(db);
                DealerPreferredDAO.createTable(db);
                DealerOpeningHoursDAO.createTable(db);
                DealerServicesDAO.createTable(db);
                UserPreferencesDAO.createTable(db);
                TripCategoryDAO.createTable(db);
                UserContractDAO.createTable(db);
                OrderDAO.createTable(db);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Userprofile -> onCreate() : Failed to upgrade DB " + DATABASE_VERSION + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().log("Userprofile -> onCreate() : Failed to upgrade DB " + DATABASE_VERSION + ", error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                // Rethrowing makes getWritableDatabase fail, and SQLiteOpenHelper does not record
                // the version, instead of leaving a partly built schema marked as current.
                throw e;
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
            MyMLogger.INSTANCE.i("Upgrading database from version " + currentVersion + " to " + newVersion);
            try {
                if (currentVersion < 6 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 6");
                    db.execSQL(" ALTER TABLE Dealer ADD COLUMN culture TEXT ");
                }

                if (currentVersion < 7 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 7");
                    db.execSQL(" ALTER TABLE Car ADD COLUMN order_id TEXT ");
                }

                if (currentVersion < 8 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 8");
                    // The order table first appears at version 8, so it is created here for older
                    // files.
                    OrderDAO.createTable(db);
                }

                if (currentVersion < 10 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 10");
                    db.execSQL(" ALTER TABLE User ADD COLUMN address2 TEXT ");
                }

                if (currentVersion < 12 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 12");
                    db.execSQL(" ALTER TABLE User ADD COLUMN misc_data TEXT ");
                }

                if (currentVersion < 13 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 13");
                    db.execSQL(" ALTER TABLE Car ADD COLUMN smart_apps_protocol TEXT ");
                    // The UIN table first appears at version 13.
                    UserCarUINDAO.createTable(db);
                }

                if (currentVersion < 14 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 14");
                    // Any SQLiteException, such as ALTER TABLE failing because the column already
                    // exists, is ignored and the upgrade goes on.
                    try {
                        db.execSQL(" ALTER TABLE Dealer ADD COLUMN brand TEXT ");
                    } catch (SQLiteException e) {
                        // do nothing
                    }
                }

                if (currentVersion < 15 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 15");
                    // Both statements share one try, so if the first fails the second is skipped
                    // and the failure is ignored.
                    try {
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN associationID TEXT ");
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN listFDS TEXT ");
                    } catch (SQLiteException e) {
                        // do nothing
                    }
                }

                if (currentVersion < 16 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 16");
                    // A failure on any of these statements skips the ones after it in this block.
                    try {
                        db.execSQL(" ALTER TABLE Dealer ADD COLUMN jockey TEXT ");
                        db.execSQL(" ALTER TABLE Dealer ADD COLUMN onlineFormUrl TEXT ");
                        db.execSQL(" ALTER TABLE Dealer ADD COLUMN type TEXT ");
                        db.execSQL(" ALTER TABLE Dealer ADD COLUMN O2C TEXT ");
                    } catch (SQLiteException e) {
                        // do nothing
                    }
                }

                if (currentVersion < 17 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 17");
                    // Order matters here: each transfer runs only after the ALTER statements that
                    // add the columns it writes. Unlike versions 14 to 16, a SQLiteException is
                    // rethrown and fails the whole upgrade.
                    try {
                        db.execSQL(" ALTER TABLE Car ADD COLUMN warrantyStartDate INTEGER ");
                        db.execSQL(" ALTER TABLE Car ADD COLUMN isReviewSubmitted INTEGER ");
                        db.execSQL(" ALTER TABLE Car ADD COLUMN reviewMaxDate INTEGER ");
                        db.execSQL(" ALTER TABLE Car ADD COLUMN typeVehicle INTEGER ");
                        db.execSQL(" ALTER TABLE Car ADD COLUMN lcdvAttributes TEXT ");
                        transferCarExtraData(context, db);
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN title TEXT ");
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN is_extensible INTEGER ");
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN category TEXT ");
                        transferUserContractExtraData(context, db);
                        db.execSQL(" ALTER TABLE User ADD COLUMN active_services TEXT ");
                        transferUserData(context, db);
                    } catch (SQLiteException e) {
                        MyMLogger.INSTANCE.e(e, "Error on onUpgrade 17");
                        throw e;
                    }
                }

                if (currentVersion < 18 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 18");
                    // A failure is logged but not rethrown, so the upgrade continues to version
                    // 19.
                    try {
                        db.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN status_reason TEXT ");
                    } catch (SQLiteException e) {
                        MyMLogger.INSTANCE.e(e, "Error on onUpgrade 18");
                    }

                }

                if (currentVersion < 19 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 19");
                    // When the stored version is below 19, upgradeTableAddColumnOid runs here and
                    // again in the version-20 block.
                    UserDAO.upgradeTableAddColumnIsOnlyYouMember(db);
                    CarDAO.upgradeTableAddColumnOid(context, db);
                }

                if (currentVersion < 20 && newVersion > currentVersion) {
                    FirebaseCrashlytics.getInstance().log("Upgrade DB from" + currentVersion + " to 20");
                    CarDAO.upgradeTableAddColumnOid(context, db);
                }

                // Drops Charging_Tip only if sqlite_master lists it; this block writes no
                // Crashlytics breadcrumb.
                if (currentVersion < 21 && newVersion > currentVersion) {
                    try {
                        String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
                        String[] args = new String[]{"table", "Charging_Tip"};
                        Cursor cursor;
                        cursor = db.rawQuery(query, args);
                        // COUNT(*) always returns a row, so the count itself tells whether the table exists
                        boolean tableExists = cursor.moveToFirst() && cursor.getInt(0) > 0;
                        // The cursor is closed before the DROP runs on the same connection.
                        cursor.close();
                        if (tableExists) {
                            db.execSQL(" DROP TABLE Charging_Tip ");
                        }
                    } catch (SQLiteException e){
                        MyMLogger.INSTANCE.e(e, "Error on delete charging_tip table");
                    }
                }

            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Userprofile -> onUpgrade() : Failed to upgrade DB from " + currentVersion + " to " + newVersion + ", " +
                        "error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().log("Userprofile -> onUpgrade() : Failed to upgrade DB from " + currentVersion + " to " + newVersion + ", " +
                        "error = " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                throw e;
            }

        }

        /**
         * Writes the merged active services into the new column, then deletes the legacy user data
         * whether or not a merge object was found.
         */
        private void transferUserData(Context context, SQLiteDatabase db) {
            final UserMergeBO userMergeBO = BOUserService.getInstance(context).getUserMergeBO();
            if (userMergeBO != null) {
                ContentValues values = new ContentValues();

                values.put("active_services", userMergeBO.getActiveServices());
                // A null where clause updates every User row with the same value.
                db.update("User", values, null, null);
            }
            BOUserService.getInstance(context).deleteAllUserData();
        }

        /**
         * Copies title, is_extensible and category onto contract rows matched by user email and
         * VIN. The legacy contract data is deleted afterwards even when the list is empty.
         */
        private void transferUserContractExtraData(Context context, SQLiteDatabase db) {
            final List<UserContractMergeBO> userContractsList = BOUserService.getInstance(context).getUserContractsList();

            if (!userContractsList.isEmpty()) {
                for (UserContractMergeBO vehicleMergeBO : userContractsList) {
                    ContentValues values = new ContentValues();

                    // Title and category are put only when non-null, so those columns stay NULL
                    // for contracts without them.
                    if (vehicleMergeBO.getTitle() != null) {
                        values.put("title", vehicleMergeBO.getTitle());
                    }

                    // The boolean is stored as 1 or 0 to match the INTEGER column added for
                    // version 17.
                    values.put("is_extensible", vehicleMergeBO.is_extensible() ? 1 : 0);

                    if (vehicleMergeBO.getCategory() != null) {
                        values.put("category", vehicleMergeBO.getCategory());
                    }

                    // Contracts with no matching row change nothing; the updated row count is not
                    // checked.
                    db.update("UserConnectedServicesContract", values,
                            "userId = ? AND vin = ?",
                            new String[]{vehicleMergeBO.getUserEmail(), vehicleMergeBO.getVin()});
                }
            }
            BOUserService.getInstance(context).deleteAllUserContractData();
        }

        /**
         * Copies vehicle type, review flag, dates and LCDV attributes onto Car rows matched by
         * user email and VIN.
         */
        private void transferCarExtraData(Context context, SQLiteDatabase db) {
            final List<UserCarMergeBO> carExtraList = BOUserService.getInstance(context).getCarExtraList();

            if (!carExtraList.isEmpty()) {
                for (UserCarMergeBO vehicleMergeBO : carExtraList) {

                    ContentValues values = new ContentValues();

                    values.put("typeVehicle", vehicleMergeBO.getTypeVehicle());

                    if (vehicleMergeBO.getWarrantyStartDate() != null) {
                        // Dates are stored as epoch milliseconds from getTime, matching the
                        // INTEGER columns.
                        values.put("warrantyStartDate", vehicleMergeBO.getWarrantyStartDate().getTime());
                    }

                    if (vehicleMergeBO.getReviewMaxDate() != null) {
                        values.put("reviewMaxDate", vehicleMergeBO.getReviewMaxDate().getTime());
                    }

                    values.put("isReviewSubmitted", vehicleMergeBO.isReviewSubmitted() ? 1 : 0);

                    // Null attributes become an empty string; otherwise the object's
                    // String.valueOf text is stored.
                    values.put("lcdvAttributes", String.valueOf(vehicleMergeBO.getAttributes() == null ? "" : (Object) vehicleMergeBO.getAttributes()));

                    db.update("Car", values,
                            "user_email = ? AND vin = ? ",
                            new String[]{vehicleMergeBO.getUserEmail(), vehicleMergeBO.getVin()});
                }
                // Unlike the other two transfers, the legacy data is deleted only when the list
                // has entries.
                BOUserService.getInstance(context).deleteAllData();
            }
        }
    }

}
