package com.peldeto.carprotocol.bta.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.bta.database.BTAProtocolDatabaseManager;

/**
 * Base for the DAOs of the BTA protocol database. The database stays null until openDatabase()
 * is called; each openDatabase() is matched by a closeDatabase().
 */
public abstract class AbstractDAO {
    protected Context context;
    protected SQLiteDatabase database;

    public AbstractDAO(Context context) {
        this.context = context;
    }

    protected void openDatabase() {
        database = BTAProtocolDatabaseManager.getInstance(context).openDatabase();
    }

    protected void closeDatabase() {
        BTAProtocolDatabaseManager.getInstance(context).closeDatabase();
    }
}
