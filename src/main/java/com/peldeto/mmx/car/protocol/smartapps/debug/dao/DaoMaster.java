/*
 * Sets up greenDAO for a one-table schema that holds SmartApps debug events. The master registers
 * SmartAppsEventDao against a database, and each session it opens shares the master's DAO
 * configuration map. OpenHelper creates the table when the database file is new. DevOpenHelper
 * handles any version change by dropping the table and creating it again, so stored events do not
 * survive an upgrade.
 */
package com.peldeto.mmx.car.protocol.smartapps.debug.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the SmartApps debug event schema (version 1): creates the tables and the sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This version goes both to the master and to the open helper, and raising it makes the helper
     * run onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SmartAppsEventDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SmartAppsEventDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SmartAppsEventDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, an entity loaded twice through the same session comes
        // back as the same object, because it is cached by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // With ifNotExists false the statement has no IF NOT EXISTS clause, which is fine here
            // because onCreate runs only for a new database file.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Passing ifExists true lets the drop go through even when the table is missing;
            // onCreate then rebuilds it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
