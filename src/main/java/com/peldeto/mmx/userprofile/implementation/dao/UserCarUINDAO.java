package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO;

import java.util.ArrayList;
import java.util.List;

/**
 * SQlite DAO for UserCarUIN table
 */
public class UserCarUINDAO extends AbstractDAO {
    /**
     * user car table fields def
     */
    public static final String TABLE_NAME = "UserCarUIN";
    /**
     * uin is the only primary key column, so a uin can appear in at most one row, whatever its
     * vin.
     */
    private static final String COLUMN_UIN = "uin";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_HWREFNUM = "hwRefNum";
    private static final String COLUMN_SWTYPE = "swType";
    private static final String COLUMN_TCUMODEL = "tcuModel";
    private static final String COLUMN_TCUREGION = "tcuRegion";
    private static final String COLUMN_TCURELEASE = "tcuRelease";
    private static final String COLUMN_SWVERSION = "swVersion";
    private static final String COLUMN_PROTOCOL = "protocol";

    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_UIN,
            COLUMN_VIN,
            COLUMN_HWREFNUM,
            COLUMN_SWTYPE,
            COLUMN_TCUMODEL,
            COLUMN_TCUREGION,
            COLUMN_TCURELEASE,
            COLUMN_SWVERSION,
            COLUMN_PROTOCOL
    };

    /**
     * DB table creation
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + UserCarUINDAO.TABLE_NAME + "(" +
            COLUMN_UIN + " TEXT NOT NULL, " +
            COLUMN_VIN + " TEXT NOT NULL, " +
            COLUMN_HWREFNUM + " TEXT, " +
            COLUMN_SWTYPE + " TEXT, " +
            COLUMN_TCUMODEL + " TEXT, " +
            COLUMN_TCUREGION + " TEXT, " +
            COLUMN_TCURELEASE + " TEXT, " +
            COLUMN_SWVERSION + " TEXT, " +
            COLUMN_PROTOCOL + " TEXT, " +
            "PRIMARY KEY (" + COLUMN_UIN + "));";

    /**
     * Create table
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(UserCarUINDAO.SQL_CREATE_TABLE);
    }

    /**
     * Constructor
     *
     * @param context Application context.
     */
    public UserCarUINDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Insert car UINs
     *
     * @param uins car UINs to save
     * @return true if the last insert succeeded
     */
    public boolean insertCarUINs(List<UserCarUINBO> uins, String vin) {
        // A null list fails here with a NullPointerException, and an empty list is rejected before
        // the database is opened.
        if(uins.isEmpty()) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : uins parameter cannot be empty !");
        }
        if(vin == null) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : vin parameter cannot be null !");
        }
        boolean transactionStarted = false;
        try {
            openDatabase();
            database.beginTransaction();
            transactionStarted = true;
            long transac = 0;
            // One ContentValues object is reused across rows. Every column is put again on each
            // pass, so no value carries over from the previous UIN.
            ContentValues values = new ContentValues();
            for(UserCarUINBO uin : uins) {
                values.put(COLUMN_UIN, uin.getUin());
                values.put(COLUMN_VIN, uin.getVin());
                values.put(COLUMN_HWREFNUM, uin.getHwRefNum());
                values.put(COLUMN_SWTYPE, uin.getSwType());
                values.put(COLUMN_TCUMODEL, uin.getTcuModel());
                values.put(COLUMN_TCUREGION, uin.getTcuRegion());
                values.put(COLUMN_TCURELEASE, uin.getTcuRelease());
                values.put(COLUMN_SWVERSION, uin.getSwVersion());
                values.put(COLUMN_PROTOCOL, uin.getProtocol());

                // insert returns -1 instead of throwing on a constraint failure such as a
                // duplicate uin. The loop then continues, and only the last result reaches the
                // return value.
                transac = database.insert(TABLE_NAME, null, values);
            }
            // Reached only if nothing threw. Rows that failed with -1 do not roll back the others.
            database.setTransactionSuccessful();
            return transac != -1;
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back every insert made by
            // this call.
            if (transactionStarted) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Update car UINs, using uin as matching clause.
     * Returns the result of the last update (true if the list is empty).
     *
     * @param uins uin to save
     * @return true if the last update changed at least one row
     */
    public boolean updateCarUINs( List<UserCarUINBO> uins, String vin) {
        boolean transactionStarted = false;
        try {
            openDatabase();
            database.beginTransaction();
            transactionStarted = true;
            // Stays true for an empty list, since no update runs.
            boolean success = true;
            ContentValues values = new ContentValues();
            for(UserCarUINBO uin : uins ) {
                values.put(COLUMN_UIN, uin.getUin());
                values.put(COLUMN_VIN, uin.getVin());
                values.put(COLUMN_HWREFNUM, uin.getHwRefNum());
                values.put(COLUMN_SWTYPE, uin.getSwType());
                values.put(COLUMN_TCUMODEL, uin.getTcuModel());
                values.put(COLUMN_TCUREGION, uin.getTcuRegion());
                values.put(COLUMN_TCURELEASE, uin.getTcuRelease());
                values.put(COLUMN_SWVERSION, uin.getSwVersion());
                values.put(COLUMN_PROTOCOL, uin.getProtocol());

                // Matches on uin only. A uin with no existing row is not inserted and yields a
                // count of 0.
                int count = database.update(TABLE_NAME, values, "uin = ?", new String[] { uin.getUin() });
                // Overwritten on each pass, so results of hit, miss, hit give true.
                success = count > 0;
            }
            database.setTransactionSuccessful();
            return success;
        } finally {
            if (transactionStarted) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Delete the car UINs of a vin
     *
     * @param vin Indicate which car to delete
     * @return true if exactly one row was deleted
     */
    public boolean deleteCarUINsForVIN(String vin) {
        if(vin == null) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : vin parameter cannot be null !");
        }
        try {
            openDatabase();
            int nb = database.delete(TABLE_NAME, COLUMN_VIN + " = ?", new String[] {vin});
            // Several UIN rows for one vin are all deleted, yet the result is false; for example,
            // 3 deleted rows give false, and 0 rows also give false.
            return nb == 1;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Return the car data List associated to the provided vin
     *
     * @return the corresponding car UINs, can be empty
     */
    public List<UserCarUINBO> listCarUINs(String vin) {
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ",
                                    new String[]{ vin }, null, null, null);
            // The list is fully built before the finally block closes the cursor.
            return this.cursorToUserCarUnisList(cursor);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * parse the provided cursor and build associated car UINs list
     *
     * @param cursor cursor to parse
     * @return car UINs list from cursor
     */
    private List<UserCarUINBO> cursorToUserCarUnisList(Cursor cursor) {
        List<UserCarUINBO> uins = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so an empty list is
            // returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                uins.add(this.cursorToUserCarData(cursor));
                cursor.moveToNext();
            }
        }
        return uins;
    }

    /**
     * parse the provided cursor and build one car UIN
     *
     * @param cursor cursor to parse
     * @return car UIN from cursor
     */
    private UserCarUINBO cursorToUserCarData(Cursor cursor) {
        UserCarUINBO bo = new UserCarUINBO();
        bo.setUin(cursor.getString(cursor.getColumnIndex(COLUMN_UIN)));
        bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        bo.setHwRefNum(cursor.getString(cursor.getColumnIndex(COLUMN_HWREFNUM)));
        bo.setSwType(cursor.getString(cursor.getColumnIndex(COLUMN_SWTYPE)));
        bo.setTcuModel(cursor.getString(cursor.getColumnIndex(COLUMN_TCUMODEL)));
        bo.setTcuRegion(cursor.getString(cursor.getColumnIndex(COLUMN_TCUREGION)));
        bo.setTcuRelease(cursor.getString(cursor.getColumnIndex(COLUMN_TCURELEASE)));
        bo.setSwVersion(cursor.getString(cursor.getColumnIndex(COLUMN_SWVERSION)));
        bo.setProtocol(cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOL)));
        return bo;
    }
}
