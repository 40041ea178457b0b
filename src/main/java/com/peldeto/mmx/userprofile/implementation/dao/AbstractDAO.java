/*
 * Base for the table DAOs. It holds a context and an SQLite handle, gets and releases that handle
 * through the shared UserProfileDatabaseManager, and runs raw SQL against it. A DAO built with
 * only a context must call openDatabase before execSQL has any effect, and should pair each open
 * with closeDatabase.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.database.UserProfileDatabaseManager;

public abstract class AbstractDAO {
    protected Context context;
    protected SQLiteDatabase database;

    /**
     * Used when the caller already holds an open database, so openDatabase is not needed.
     */
    public AbstractDAO(Context context, SQLiteDatabase database){
        MyMLogger.INSTANCE.d("Constructor AbstractDAO with ctx and DB");
        this.context = context;
        this.database = database;
    }

    /**
     * Leaves database null until openDatabase runs.
     */
    public AbstractDAO(Context context){
        MyMLogger.INSTANCE.d("Constructor AbstractDAO with ctx");
        this.context = context;
    }

    /**
     * Replaces database with the manager's handle. With a null context the field keeps its old
     * value, and the failure is only logged and reported to Crashlytics, never thrown.
     */
    protected void openDatabase(){
        if(context != null){
            database = UserProfileDatabaseManager.getInstance(context).openDatabase();
        }
        else{
            MyMLogger.INSTANCE.e("context is null");
            FirebaseCrashlytics.getInstance().log("OpenDatabase(" + getClass().getSimpleName() + ") - context is null");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("OpenDatabase(" + getClass().getSimpleName() + ") - context is null"));
        }
    }

    protected void closeDatabase(){
        if(context != null){
            UserProfileDatabaseManager.getInstance(context).closeDatabase();
        }
        else{
            MyMLogger.INSTANCE.e("context is null");
            FirebaseCrashlytics.getInstance().log("CloseDatabase(" + getClass().getSimpleName() + ") - context is null");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("CloseDatabase(" + getClass().getSimpleName() + ") - context is null"));
        }
    }

    /**
     * Does nothing when no database has been set or opened, so a DAO that was never opened skips
     * the statement without an error.
     */
    protected void execSQL(String sql){
        if(database != null){
            database.execSQL(sql);
        }
    }

    protected void execSQL(String sql, Object[] bindArgs){
        if(database != null){
            database.execSQL(sql,bindArgs);
        }
    }
}
