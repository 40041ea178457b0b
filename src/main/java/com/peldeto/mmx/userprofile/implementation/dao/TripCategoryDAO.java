/*
 * Stores per-user trip categories in one SQLite table keyed by the pair of user email and category
 * id, and maps them to and from TripCategory objects. createTable must run on the schema before
 * any other call. Each instance method opens the inherited database, does its work, and closes it
 * in a finally block, so the close happens even when a statement fails. Bulk inserts keep existing
 * rows, single updates replace them, reads go through cursorToList and cursorToTripCategory, and
 * deleteByUser clears a whole user.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.TripCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for the TripCategory SQL table
 */
public class TripCategoryDAO extends AbstractDAO {
    /**
     * User category table fields def
     */
    private static final String TABLE_NAME = "TripCategory";
    /**
     * Together with COLUMN_CATEGORY_ID this forms the composite primary key, so the same category
     * id may exist once per user.
     */
    private static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_SHORT_LABEL = "short_label";
    /**
     * Holds 1 for enabled and 0 for disabled; cursorToTripCategory treats any other value,
     * including NULL, as disabled.
     */
    private static final String COLUMN_ENABLED = "enabled";

    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_CATEGORY_ID,
            COLUMN_LABEL,
            COLUMN_SHORT_LABEL,
            COLUMN_ENABLED
    };

    /**
     * DB table creation
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_USER_EMAIL + " TEXT NOT NULL, " +
                    COLUMN_CATEGORY_ID + " TEXT NOT NULL, " +
                    COLUMN_LABEL + " TEXT, " +
                    COLUMN_SHORT_LABEL + " TEXT, " +
                    COLUMN_ENABLED + " INTEGER, " +
                    "PRIMARY KEY (" + COLUMN_USER_EMAIL + " , " + COLUMN_CATEGORY_ID + "));";

    /**
     * Secondary index on the email column, which every query and delete in this class filters on.
     */
    private static final String SQL_CREATE_INDEX =
            " CREATE INDEX trip_category_user_email_index ON " +
                    TABLE_NAME + "(" + COLUMN_USER_EMAIL + ");";

    /**
     * Create table
     */
    public static void createTable(SQLiteDatabase database) {
        // The table statement runs first because the index statement refers to the table.
        database.execSQL(TripCategoryDAO.SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Constructor
     *
     * @param context Application context.
     */
    public TripCategoryDAO(Context context) {
        // Keeping only the application context means the DAO does not hold on to a shorter-lived
        // context such as an activity.
        super(context.getApplicationContext());
    }

    /**
     * Insert user trip category list in SQLite
     *
     * @param tripCategories user trip category list
     */
    public void insertTripCategory(List<TripCategory> tripCategories) {
        // A null or empty list returns before the database is opened, so no open/close pair
        // happens.
        if (tripCategories == null || tripCategories.isEmpty()) {
            return;
        }

        // Any exception in the loop is logged and swallowed. Rows inserted before the failure stay
        // written because no transaction wraps the loop.
        try {
            openDatabase();
            for (TripCategory category : tripCategories) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_USER_EMAIL, category.getUserEmail());
                values.put(COLUMN_CATEGORY_ID, category.getId());
                values.put(COLUMN_LABEL, category.getLabel());
                values.put(COLUMN_SHORT_LABEL, category.getShortLabel());

                if (category.isEnabled()) {
                    values.put(COLUMN_ENABLED, 1);
                } else {
                    values.put(COLUMN_ENABLED, 0);
                }
                // CONFLICT_IGNORE leaves an existing row with the same email and id unchanged, so
                // re-inserting a list does not overwrite labels or flags set through
                // updateTripCategory.
                database.insertWithOnConflict(TABLE_NAME, null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e){
            MyMLogger.INSTANCE.e(e, e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Update user category row in db
     *
     * @param newCategory category to save
     */
    public void updateTripCategory(TripCategory newCategory) {
        // The null check runs before the database is opened, so this exception leaves no open
        // connection.
        if (newCategory == null) {
            throw new IllegalArgumentException("Error in method updateUserTripCategory: category parameter cannot be null !");
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, newCategory.getUserEmail());
        values.put(COLUMN_CATEGORY_ID, newCategory.getId());
        values.put(COLUMN_LABEL, newCategory.getLabel());
        values.put(COLUMN_SHORT_LABEL, newCategory.getShortLabel());

        if (newCategory.isEnabled()) {
            values.put(COLUMN_ENABLED, 1);
        } else {
            values.put(COLUMN_ENABLED, 0);
        }

        try {
            openDatabase();
            // CONFLICT_REPLACE deletes any row sharing the email and id key and writes the new
            // one, which makes this an upsert. Unlike insertTripCategory, exceptions here reach
            // the caller after the finally closes the database.
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Return the user category list of the user account provided in the parameters
     *
     * @param isCategoryByUser only keep categories having a short label
     * @param userEmail        account user email
     * @return user's list of TripCategory Objects
     */
    public List<TripCategory> getTripCategoryList(String userEmail, boolean isCategoryByUser) {
        List<TripCategory> tripCategoryList = new ArrayList<>();
        try {
            openDatabase();
            Cursor cursor;
            // With the flag set, rows whose short label is NULL are left out. Both branches bind
            // the email as a parameter and sort by category_id.
            if (isCategoryByUser) {
                cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                        COLUMN_USER_EMAIL + " = ? AND " + COLUMN_SHORT_LABEL + " NOT NULL",
                        new String[]{userEmail}, null, null, COLUMN_CATEGORY_ID);
            } else {
                cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                        COLUMN_USER_EMAIL + " = ? ",
                        new String[]{userEmail}, null, null, COLUMN_CATEGORY_ID);
            }
            // The cursor is closed in its own finally before the outer finally closes the
            // database.
            if (cursor != null) {
                try {
                    tripCategoryList = this.cursorToList(cursor);
                } finally {
                    cursor.close();
                }
            }
        } finally {
            closeDatabase();
        }
        // Returns an empty list, not null, when the user has no rows.
        return tripCategoryList;
    }

    /**
     * parse the provided cursor and build tripCategory
     *
     * @param cursor cursor to parse
     * @return TripCategory object build from cursor
     */
    private TripCategory cursorToTripCategory(Cursor cursor) {
        TripCategory tripCategory = new TripCategory();
        // The id is read back with getInt, so the cursor converts the stored value to an integer.
        tripCategory.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        tripCategory.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        tripCategory.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        tripCategory.setShortLabel(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_LABEL)));
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) == 1) {
            tripCategory.setEnabled(true);
        } else {
            tripCategory.setEnabled(false);
        }

        return tripCategory;
    }

    /**
     * parse the provided cursor and build associated category list
     *
     * @param cursor cursor to parse
     * @return category list from cursor
     */
    private List<TripCategory> cursorToList(Cursor cursor) {
        List<TripCategory> tripCategories = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tripCategories.add(this.cursorToTripCategory(cursor));
                cursor.moveToNext();
            }
        }

        return tripCategories;
    }

    /**
     * Removes every category row of the given email in one statement, whatever its enabled flag.
     */
    public void deleteByUser(String userEmail) {
        try {
            openDatabase();
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? " , new String[]{userEmail});
        } finally {
            closeDatabase();
        }
    }
}
