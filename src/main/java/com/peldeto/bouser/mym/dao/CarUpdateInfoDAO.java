/*
 * Stores car update records in a SQLite table, one row per user email, VIN, update type and
 * region, and maps them to and from CarUpdateInfoBO. createTable and remove are static and take
 * the database directly. The instance methods instead open the DAO's database, run one statement
 * and close it again in finally. boToContentValues feeds insertOrUpdate, and cursorToBO builds the
 * objects returned by the two lookups. Failed writes are logged and reported as false, while
 * lookups and deletes let exceptions reach the caller after the database is closed.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarUpdateInfoDAO extends AbstractDAO {

    /* TABLE */
    public static final String TABLE_NAME = "CarUpdateInfo";


    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_TYPE = "type";
    public static final String COLUMN_REGION = "region";
    private static final String COLUMN_UPDATE_VERSION = "update_version";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_UPDATE_URL = "update_url";
    private static final String COLUMN_DRM = "drm";
    private static final String COLUMN_URL_HELP = "url_help";
    private static final String COLUMN_URL_LICENSE = "url_license";
    private static final String COLUMN_DATE_END = "date_end";
    private static final String COLUMN_UPDATE_DATE = "update_date";

    public static final String TABLE_NAME_COPY = "CarUpdateInfoCopy";


    /**
     * Projection used by both lookups. cursorToBO finds each column by name, so the order here
     * does not matter, but a column missing from this array would make getColumnIndex return -1 in
     * cursorToBO.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_VIN,
            COLUMN_TYPE,
            COLUMN_REGION,
            COLUMN_UPDATE_VERSION,
            COLUMN_STATUS,
            COLUMN_UPDATE_URL,
            COLUMN_DRM,
            COLUMN_URL_HELP,
            COLUMN_UPDATE_DATE,
            COLUMN_DATE_END,
            COLUMN_URL_LICENSE};

    /**
     * The primary key is user, VIN, type and region, so one car can hold one row per type and
     * region. Region is nullable, and SQLite treats NULLs in a key as distinct. Rows with a null
     * region therefore never conflict with each other, so insertOrUpdate removes the earlier one.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE CarUpdateInfo" + "("
                    + COLUMN_USER_EMAIL + " TEXT NOT NULL" + ", "
                    + COLUMN_VIN + " TEXT NOT NULL" + ", "
                    + COLUMN_TYPE + " TEXT NOT NULL" + ", "
                    + COLUMN_REGION + " TEXT " + ","
                    + COLUMN_UPDATE_VERSION + " TEXT " + ","
                    + COLUMN_STATUS + " TEXT " + ","
                    + COLUMN_UPDATE_URL + " TEXT " + ","
                    + COLUMN_DRM + " TEXT " + ","
                    + COLUMN_URL_HELP + " TEXT " + ","
                    + COLUMN_URL_LICENSE + " TEXT " + ","
                    + COLUMN_DATE_END + " INTEGER " + ","
                    + COLUMN_UPDATE_DATE + " INTEGER " + ","
                    + "PRIMARY KEY ("
                    + COLUMN_USER_EMAIL + ","
                    + COLUMN_VIN + ","
                    + COLUMN_TYPE + ","
                    + COLUMN_REGION +
                    ")"
                    + ");";

    /**
     * Drops the table without IF EXISTS, so remove fails when the table is not there.
     */
    private static final String SQL_REMOVE_TABLE = " DROP TABLE " + TABLE_NAME + ";";

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public static void remove(final SQLiteDatabase db) {
        db.execSQL(SQL_REMOVE_TABLE);
    }

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/

    public CarUpdateInfoDAO(final Context context) {
        super(context.getApplicationContext());
    }

    /***********************************************************************************************
     * PRIVATE METHODS
     **********************************************************************************************/
    private CarUpdateInfoBO cursorToBO(final Cursor curs) {
        // Reads the row at the cursor's current position, so the caller must have moved the cursor
        // onto a row first. NULL text columns come back as null strings, and the two date columns
        // go through getDateOrNull.
        CarUpdateInfoBO carUpdateInfoBO = new CarUpdateInfoBO();
        carUpdateInfoBO.setUserEmail(curs.getString(curs.getColumnIndex(COLUMN_USER_EMAIL)));
        carUpdateInfoBO.setVin(curs.getString(curs.getColumnIndex(COLUMN_VIN)));
        carUpdateInfoBO.setUpdateDate(getDateOrNull(curs, COLUMN_UPDATE_DATE));
        carUpdateInfoBO.setDateEnd(getDateOrNull(curs, COLUMN_DATE_END));
        carUpdateInfoBO.setUpdateVersion(curs.getString(curs.getColumnIndex(COLUMN_UPDATE_VERSION)));
        carUpdateInfoBO.setStatus(curs.getString(curs.getColumnIndex(COLUMN_STATUS)));
        carUpdateInfoBO.setUrlDownload(curs.getString(curs.getColumnIndex(COLUMN_UPDATE_URL)));
        carUpdateInfoBO.setUrlHelp(curs.getString(curs.getColumnIndex(COLUMN_URL_HELP)));
        carUpdateInfoBO.setDrm(curs.getString(curs.getColumnIndex(COLUMN_DRM)));
        carUpdateInfoBO.setType(curs.getString(curs.getColumnIndex(COLUMN_TYPE)));
        carUpdateInfoBO.setUrlLicense(curs.getString(curs.getColumnIndex(COLUMN_URL_LICENSE)));
        carUpdateInfoBO.setRegion(curs.getString(curs.getColumnIndex(COLUMN_REGION)));
        return carUpdateInfoBO;
    }

    /**
     * A NULL date column is read back as null rather than as a Date at the epoch.
     */
    private static Date getDateOrNull(final Cursor curs, final String column) {
        final int index = curs.getColumnIndex(column);
        return curs.isNull(index) ? null : new Date(curs.getLong(index));
    }

    /**
     * Walks from the first row until past the last, so both an empty cursor and a null cursor give
     * an empty list.
     */
    private List<CarUpdateInfoBO> cursorToTripBOList(final Cursor curs) {
        List<CarUpdateInfoBO> carUpdateInfoBOS = new ArrayList<>();
        if (curs != null) {
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                CarUpdateInfoBO carUpdateInfoBO = cursorToBO(curs);
                carUpdateInfoBOS.add(carUpdateInfoBO);
                curs.moveToNext();
            }
        }
        return carUpdateInfoBOS;
    }

    /**
     * Dates are stored as epoch milliseconds and are left out when null, so that column is NULL in
     * the inserted row. Because insertOrUpdate replaces whole rows, saving with a null date also
     * clears any date stored earlier.
     */
    private ContentValues boToContentValues(final CarUpdateInfoBO carUpdateInfoBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, carUpdateInfoBO.getUserEmail());
        values.put(COLUMN_VIN, carUpdateInfoBO.getVin());
        values.put(COLUMN_UPDATE_VERSION, carUpdateInfoBO.getUpdateVersion());
        values.put(COLUMN_UPDATE_URL, carUpdateInfoBO.getUrlDownload());
        values.put(COLUMN_URL_HELP, carUpdateInfoBO.getUrlHelp());
        values.put(COLUMN_DRM, carUpdateInfoBO.getDrm());
        if (carUpdateInfoBO.getDateEnd() != null) {
            values.put(COLUMN_DATE_END, carUpdateInfoBO.getDateEnd().getTime());
        }
        if (carUpdateInfoBO.getUpdateDate() != null) {
            values.put(COLUMN_UPDATE_DATE, carUpdateInfoBO.getUpdateDate().getTime());
        }
        values.put(COLUMN_STATUS, carUpdateInfoBO.getStatus());
        values.put(COLUMN_TYPE, carUpdateInfoBO.getType());
        values.put(COLUMN_URL_LICENSE, carUpdateInfoBO.getUrlLicense());
        values.put(COLUMN_REGION, carUpdateInfoBO.getRegion());
        return values;
    }


    /***********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public boolean insertOrUpdate(final CarUpdateInfoBO carUpdateInfoBO) {
        // Stays -1 if an exception is thrown before the insert, and insertWithOnConflict also
        // yields -1 on error, so both cases return false.
        long id = -1;
        try {
            openDatabase();

            ContentValues vals = boToContentValues(carUpdateInfoBO);
            // A null region never conflicts in the key, so the row saved before without a region
            // is deleted here.
            if (carUpdateInfoBO.getRegion() == null) {
                database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_TYPE + " = ? AND " + COLUMN_REGION + " IS NULL", new String[]{carUpdateInfoBO.getUserEmail(), carUpdateInfoBO.getVin(), carUpdateInfoBO.getType()});
            }
            // With CONFLICT_REPLACE, an existing row with the same user, VIN, type and non-null
            // region is deleted and the new row inserted, so one call serves as both insert and
            // update.
            id = database.insertWithOnConflict(TABLE_NAME, null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate or update contract ");
        } finally {
            closeDatabase();
        }
        return (id > 0);
    }

    public CarUpdateInfoBO getByUserAndVINAndType(String userEmail, String vin, String type) {
        Cursor cursor = null;
        CarUpdateInfoBO carUpdateInfoBO = null;
        try {
            openDatabase();
            // Filters on user, VIN and type but not region. With rows for two regions the count is
            // 2 and null is returned. A result comes back only when exactly one row matches, and
            // no match also gives null.
            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_USER_EMAIL + " = ? AND  " + COLUMN_TYPE + " = ? ", new String[]{vin, userEmail, type}, null, null, null, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                carUpdateInfoBO = cursorToBO(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carUpdateInfoBO;
    }

    public List<CarUpdateInfoBO> getByUserAndVINAndTypeForMapcare(String userEmail, String vin, String type) {
        Cursor cursor = null;
        List<CarUpdateInfoBO> carUpdateInfoBOS = new ArrayList<>();
        try {
            openDatabase();
            // Unlike getByUserAndVINAndType, returns every row for the user, VIN and type, one per
            // region, in no set order; no match gives an empty list.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_USER_EMAIL + " = ? AND  " + COLUMN_TYPE + " = ? ", new String[]{vin, userEmail, type}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CarUpdateInfoBO carUpdateInfoBO = cursorToBO(cursor);
                    carUpdateInfoBOS.add(carUpdateInfoBO);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carUpdateInfoBOS;
    }

    public void deleteByUserAndVIN(String userEmail, String vin) {
        try {
            openDatabase();

            // Removes every type and region stored for this car and user.
            database.delete(TABLE_NAME, "userEmail = ? AND vin = ? ", new String[]{userEmail, vin});
        } finally {
            closeDatabase();
        }
    }

    public void deleteByTypeAndVIN(String type, String vin) {
        try {
            openDatabase();

            // Not limited to one user: rows of every user with this VIN and type are removed.
            database.delete(TABLE_NAME, COLUMN_TYPE + " = ? AND " + COLUMN_VIN + " = ? ", new String[]{type, vin});
        } finally {
            closeDatabase();
        }
    }

    public void deleteByUser(String userEmail) {
        try {
            openDatabase();

            // Clears every car's update rows for this user.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[]{userEmail});
        } finally {
            closeDatabase();
        }
    }
}
