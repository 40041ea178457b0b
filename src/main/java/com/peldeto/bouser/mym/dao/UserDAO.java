package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.UserMergeBO;

import java.util.Arrays;

@Deprecated
public class UserDAO extends AbstractDAO {

    /**
     * String Used to STORE the Table Name
     */
    public static final String TABLE_NAME = "User";


    /**
     * String Variable used to identify this table's column
     * 使用此表列标识的字符串变量
     */
    private static final String COLUMN_ID = "id";


    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_ACTIVE_SERVICES = "active_services";

    /**
     * String used to remove the table
     */
    private static final String SQL_REMOVE_TABLE = " DROP TABLE User;";

    /**
     * String used to create the user table
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_ACTIVE_SERVICES + " TEXT NOT NULL "
            + ");";

    /**
     * Class Default Constructor
     *
     * @param pContext Activity Context
     */
    public UserDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Create the user table
     * @param db
     */
    @Deprecated
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Drop the user table
     * @param database
     */
    @Deprecated
    public static void deleteTable(SQLiteDatabase database) {
        database.execSQL(SQL_REMOVE_TABLE);
    }

    /**
     * Check whether the user table exists
     * @param database Active database
     * @return True if the table exists or False otherwise
     */
    @Deprecated
    public static boolean isTableExists(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            // A closed database reports false without querying.
            if (!database.isOpen()) {
                return false;
            }
            // sqlite_master lists schema objects. COUNT(*) always yields one row, so the value is
            // 0 or 1 for this name.
            String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
            cursor= database.rawQuery(query, new String[] { "table",  TABLE_NAME });
            if (!cursor.moveToFirst()) {
                return false;
            }
            int count = cursor.getInt(0);
            return count > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Set all data retrieved from the cursor
     *
     * @param cursor Object retrieved from a cursor
     * @return UserMergeBO with set data
     */
    private UserMergeBO cursorToBO(Cursor cursor) {
        UserMergeBO bo = new UserMergeBO();

        String services = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_SERVICES));
        // active_services holds comma-separated names: "a,b" gives ["a", "b"]. The list from
        // Arrays.asList is fixed-size.
        bo.setActiveServices(Arrays.asList(services.split(",")));
        return bo;
    }

    /**
     * Get active services list
     * @return active services list
     */
    public UserMergeBO getUserBO() {
        Cursor cursor = null;
        UserMergeBO bo = null;
        try {
            openDatabase();
            String selectQuery = "SELECT * " + "FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            // Only the first row is read. An empty table returns null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bo = cursorToBO(cursor);
            }
        } finally {
            if( cursor != null ){
                cursor.close();
            }
            closeDatabase();
        }
        return bo;
    }

    public void deleteAllData() {
        try {
            openDatabase();
            database.delete(TABLE_NAME, null, null);
        } finally {
            closeDatabase();
        }
    }
}
