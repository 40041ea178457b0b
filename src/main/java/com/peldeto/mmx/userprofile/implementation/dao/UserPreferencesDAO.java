/*
 * Stores string preferences for each user as key/value rows. A composite primary key on
 * (user_email, key) allows one value per key for each user, and an index on user_email serves the
 * per-user listing and deletion. Inserting tries a plain insert first and, on a constraint
 * violation, updates the existing pair instead. Each instance method opens the database and closes
 * it in a finally block.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class UserPreferencesDAO extends AbstractDAO {

    public static final String TABLE_NAME = "UserPreferences";
    public static final String COLUMN_USER_EMAIL = "user_email";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    /**
     * A comma-joined pair that is valid only inside the PRIMARY KEY clause, not as a single column
     * name in a WHERE.
     */
    private static final String PK_COLUMN = COLUMN_USER_EMAIL + ", " + COLUMN_KEY;

    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + COLUMN_USER_EMAIL + " TEXT NOT NULL " + ","
            + COLUMN_KEY + " TEXT NOT NULL " + ","
            + COLUMN_VALUE + " TEXT" + ", "
            + "PRIMARY KEY (" + PK_COLUMN + ")"
            + ");";
    /**
     * Has no IF NOT EXISTS, so running it twice fails on the existing idx_email.
     */
    public static final String SQL_CREATE_INDEX_EMAIL = "CREATE INDEX idx_email ON " + TABLE_NAME
            + " (" + COLUMN_USER_EMAIL + ");";

    public static final String USER_EMAIL_REQUIRED = "userMail parameter cannot be null !";

    public UserPreferencesDAO(final Context context) {
        super(context);
    }

    /**
     * Create following tables : {@link #TABLE_NAME}
     *
     * @param pDataBase {@link android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()}
     */
    public static void createTable(final SQLiteDatabase pDataBase) {
        // The table must exist before its index is created, so this order matters.
        pDataBase.execSQL(SQL_CREATE_TABLE);
        pDataBase.execSQL(SQL_CREATE_INDEX_EMAIL);
    }

    /**
     * @param pUserEmail User email cannot be {@code null}
     * @param pKey       Preference key cannot be {@code null}
     * @param pValue     Value to store
     * @return {@code true} if could store this preference
     * @throws IllegalArgumentException Parameter userMail cannot be {@code null}
     * @throws IllegalArgumentException Parameter key cannot be {@code null}
     */
    public boolean insertOrUpdateUserPreference(final String pUserEmail, final String pKey, final String pValue) {
        if (pUserEmail == null) {
            throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
        }
        // The key is part of the primary key, so it must be set before the row is written.
        if (pKey == null) {
            throw new IllegalArgumentException("key parameter cannot be null !");
        }
        final ContentValues lContentValues = new ContentValues();
        lContentValues.put(COLUMN_USER_EMAIL, pUserEmail);
        lContentValues.put(COLUMN_KEY, pKey);
        lContentValues.put(COLUMN_VALUE, pValue);

        boolean lStored = false;
        try {
            openDatabase();

            // insertOrThrow returns the new row id, or throws SQLiteConstraintException when the
            // (email, key) pair already exists. Both key parts were checked non-null above, so the
            // constraint failing means the pair is taken.
            if (database.insertOrThrow(TABLE_NAME, null, lContentValues) > -1) {
                lStored = true;
            }
        } catch (final SQLiteConstraintException pException) {
            // the row already exists: update it instead
            int i = database.update(TABLE_NAME, lContentValues, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ", new String[]{pUserEmail, pKey});
            // The primary key lets at most one row match. For example, saving ("a@b", "lang",
            // "fr") over a stored "en" updates the value to "fr" and returns true. The database is
            // still open here, because finally runs after catch.
            if (i == 1) {
                lStored = true;
            }
        } finally {
            closeDatabase();
        }

        return lStored;

    }

    /**
     * @param pUserEmail User email
     * @param pKey       Key of the preference
     * @return Value of the given key for the given user
     * @throws IllegalArgumentException Parameter userMail cannot be {@code null}
     * @throws IllegalArgumentException Parameter key cannot be {@code null}
     */
    public String getUserPreferenceByKey(final String pUserEmail, final String pKey) {
        if (pUserEmail == null) {
            throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
        }
        if (pKey == null) {
            throw new IllegalArgumentException("key parameter cannot be null !");
        }

        try {
            openDatabase();

            Cursor lCursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE},
                    COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ",
                    new String[]{pUserEmail, pKey},
                    null, null, null, null);

            if (lCursor != null) {
                try {
                    // Returns null both when the pair is absent and when its stored value is NULL.
                    // The inner finally closes the cursor even on the early return.
                    if (lCursor.getCount() == 1) {
                        lCursor.moveToFirst();
                        return lCursor.getString(lCursor.getColumnIndex(COLUMN_VALUE));
                    }
                } finally {
                    lCursor.close();
                }
            }

        } finally {
            closeDatabase();
        }
        return null;
    }

    /**
     * @param pUserEmail User email
     * @return Map {@link String} {@link String} (key, value)
     */
    public Map<String, String> listUserPreferences(final String pUserEmail) {
        if (pUserEmail == null) {
            throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
        }

        Cursor lCursor = null;

        try {
            openDatabase();

            lCursor = database.query(TABLE_NAME, new String[]{COLUMN_KEY, COLUMN_VALUE},
                    COLUMN_USER_EMAIL + " = ? ",
                    new String[]{pUserEmail},
                    null, null, null, null);

            // The row count sizes the map. On an empty result, moveToFirst fails, isAfterLast is
            // true, and an empty map is returned.
            final HashMap<String, String> lString2StringMap = new HashMap<String, String>(lCursor.getCount());
            lCursor.moveToFirst();
            while (!lCursor.isAfterLast()) {
                // Indexes 0 and 1 follow the projection order: key, then value.
                lString2StringMap.put(lCursor.getString(0), lCursor.getString(1));
                lCursor.moveToNext();
            }
            return lString2StringMap;

        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
            closeDatabase();
        }

    }


    /**
     * Returns the number of rows deleted, which the composite primary key limits to 0 or 1.
     */
    public int deleteUserPreferenceByKey(final String pUserMail, final String pPrefKey) {
        try {
            openDatabase();
            return database.delete(TABLE_NAME,
                    COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ",
                    new String[]{pUserMail, pPrefKey});

        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes every preference of the user and returns how many rows were deleted.
     */
    public int deleteUserPreferences(final String pUserMail) {
        try {
            openDatabase();
            return database.delete(TABLE_NAME,
                    COLUMN_USER_EMAIL + " = ? ",
                    new String[]{pUserMail});

        } finally {
            closeDatabase();
        }
    }

}
