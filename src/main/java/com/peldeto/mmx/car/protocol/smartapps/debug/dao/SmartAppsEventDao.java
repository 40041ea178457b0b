/*
 * Maps SmartAppsEvent objects to rows of the SMART_APPS_EVENT table for greenDAO's AbstractDao,
 * which calls these methods to build SQL, bind insert and update values, and turn cursor rows back
 * into objects. Column positions are fixed by the Properties ordinals: ordinal n is cursor
 * offset+n when reading and bind index n+1 when writing, since SQLite parameters start at 1. Table
 * creation, both bindValues overloads and both readEntity methods must keep that same order.
 */
package com.peldeto.mmx.car.protocol.smartapps.debug.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SMART_APPS_EVENT".
*/
public class SmartAppsEventDao extends AbstractDao<SmartAppsEvent, Long> {

    /**
     * Unquoted table name; createTable and dropTable write the same name in quotes.
     */
    public static final String TABLENAME = "SMART_APPS_EVENT";

    /**
     * Properties of entity SmartAppsEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name; QueryBuilder uses them, as SmartAppsLogger.list does when it orders by
         * Date.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
        public final static Property Vin = new Property(2, String.class, "vin", false, "VIN");
        public final static Property ServerStatus = new Property(3, String.class, "serverStatus", false, "SERVER_STATUS");
        public final static Property ServiceComment = new Property(4, String.class, "serviceComment", false, "SERVICE_COMMENT");
        public final static Property ServiceStatus = new Property(5, String.class, "serviceStatus", false, "SERVICE_STATUS");
        public final static Property ConnexionStatus = new Property(6, String.class, "connexionStatus", false, "CONNEXION_STATUS");
        public final static Property MessageType = new Property(7, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property MessageProcessStatus = new Property(8, String.class, "messageProcessStatus", false, "MESSAGE_PROCESS_STATUS");
        /**
         * The last ordinal is 9, so a row has ten columns; a new property would take ordinal 10
         * and bind index 11.
         */
        public final static Property Comment = new Property(9, String.class, "comment", false, "COMMENT");
    }


    /**
     * Builds a DAO with no session; DaoSession uses the other constructor.
     */
    public SmartAppsEventDao(DaoConfig config) {
        super(config);
    }
    
    public SmartAppsEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statements become CREATE TABLE IF NOT EXISTS and CREATE INDEX
        // IF NOT EXISTS, so running them on an existing database does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE holds milliseconds since the epoch from Date.getTime(), which is why it is INTEGER
        // and NOT NULL; _id is an alias of the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_APPS_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"VIN\" TEXT," + // 2: vin
                "\"SERVER_STATUS\" TEXT," + // 3: serverStatus
                "\"SERVICE_COMMENT\" TEXT," + // 4: serviceComment
                "\"SERVICE_STATUS\" TEXT," + // 5: serviceStatus
                "\"CONNEXION_STATUS\" TEXT," + // 6: connexionStatus
                "\"MESSAGE_TYPE\" TEXT," + // 7: messageType
                "\"MESSAGE_PROCESS_STATUS\" TEXT," + // 8: messageProcessStatus
                "\"COMMENT\" TEXT);"); // 9: comment
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SMART_APPS_EVENT_DATE ON SMART_APPS_EVENT" +
                " (\"DATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_APPS_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartAppsEvent entity) {
        // Statements are reused between entities, so old bindings are cleared first; without this
        // a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here: an event without a date throws NullPointerException. Example: a Date
        // of 1500 ms binds 1500.
        stmt.bindLong(2, entity.getDate().getTime());
 
        String vin = entity.getVin();
        // From here each String column is bound only when non-null, at ordinal + 1; vin, ordinal
        // 2, binds at 3.
        if (vin != null) {
            stmt.bindString(3, vin);
        }
 
        String serverStatus = entity.getServerStatus();
        if (serverStatus != null) {
            stmt.bindString(4, serverStatus);
        }
 
        String serviceComment = entity.getServiceComment();
        if (serviceComment != null) {
            stmt.bindString(5, serviceComment);
        }
 
        String serviceStatus = entity.getServiceStatus();
        if (serviceStatus != null) {
            stmt.bindString(6, serviceStatus);
        }
 
        String connexionStatus = entity.getConnexionStatus();
        if (connexionStatus != null) {
            stmt.bindString(7, connexionStatus);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(8, messageType);
        }
 
        String messageProcessStatus = entity.getMessageProcessStatus();
        if (messageProcessStatus != null) {
            stmt.bindString(9, messageProcessStatus);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            // comment, ordinal 9, binds at 10, the last parameter.
            stmt.bindString(10, comment);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for Android's SQLiteStatement; a
     * change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartAppsEvent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate().getTime());
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(3, vin);
        }
 
        String serverStatus = entity.getServerStatus();
        if (serverStatus != null) {
            stmt.bindString(4, serverStatus);
        }
 
        String serviceComment = entity.getServiceComment();
        if (serviceComment != null) {
            stmt.bindString(5, serviceComment);
        }
 
        String serviceStatus = entity.getServiceStatus();
        if (serviceStatus != null) {
            stmt.bindString(6, serviceStatus);
        }
 
        String connexionStatus = entity.getConnexionStatus();
        if (connexionStatus != null) {
            stmt.bindString(7, connexionStatus);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(8, messageType);
        }
 
        String messageProcessStatus = entity.getMessageProcessStatus();
        if (messageProcessStatus != null) {
            stmt.bindString(9, messageProcessStatus);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SmartAppsEvent readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; only DATE is read without an isNull check,
        // relying on NOT NULL. Example: with offset 0, cursor column 9 becomes comment.
        SmartAppsEvent entity = new SmartAppsEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new java.util.Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serverStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serviceComment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serviceStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // connexionStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageProcessStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // comment
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SmartAppsEvent entity, int offset) {
        // Refills an existing object in place, using the same offsets as the method above, for
        // callers that reuse an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(new java.util.Date(cursor.getLong(offset + 1)));
        entity.setVin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServiceComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServiceStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConnexionStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageProcessStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SmartAppsEvent entity, long rowId) {
        // Copies the row id SQLite returned for the insert into the entity, so it now has a key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SmartAppsEvent entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmartAppsEvent entity) {
        // True once the entity has an id, whether from an insert, a load or setId.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO's update methods be used on this entity.
        return true;
    }
    
}
