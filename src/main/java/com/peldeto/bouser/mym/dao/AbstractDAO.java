package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager;
import com.peldeto.logger.MyMLogger;

/**
 * Base for the DAOs of the back-office user database. The database stays null until
 * openDatabase() is called.
 */
public abstract class AbstractDAO {
    protected Context context;
    protected SQLiteDatabase database;

    public AbstractDAO(Context context) {
        this.context = context;
    }

    /**
     * Opens the back-office user database; a null context leaves database unchanged.
     */
    protected void openDatabase() {
        if (context != null) {
            database = BOUserMyMarqueDatabaseManager.getInstance(context).openDatabase();
        } else {
            MyMLogger.INSTANCE.e("context is null");
        }
    }

    protected void closeDatabase() {
        if (context != null) {
            BOUserMyMarqueDatabaseManager.getInstance(context).closeDatabase();
        } else {
            MyMLogger.INSTANCE.e("context is null");
        }
    }

    /**
     * @return true when the database holds a table of this name
     */
    public static boolean isTableExists(SQLiteDatabase database, String tableName) {
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName})) {
            return cursor.getCount() > 0;
        }
    }
}
