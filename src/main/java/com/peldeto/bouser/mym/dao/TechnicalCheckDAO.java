package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO Object for Technical Check Objects
 */
@Deprecated
public class TechnicalCheckDAO extends AbstractDAO {


    /**
     * String Used to STORE the Table Name
     */
    public static final String TABLE_NAME = "TechnicalChecks";



    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_USER_EMAIL = "userEmail";

    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_VIN = "vin";

    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_DATE = "dateTheo";

    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_IS_PERFORMED = "isPerformed";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_COMMENTS = "comments";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_MAINTENANCE_COST = "cost";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_TECHNICAL_CHECKID = "technical_check_id";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_PERFORMED_ID = "performed_id";

    /**
     * String Variable used to identify this table's column
     */
    public static final String COLUMN_IS_ALERT = "isAlert";

    /**
     * String Variable used to identify this table's column
     */
    private static final String COLUMN_ID = "id";

    /**
     * String array of all columns
     */
    private static final String[] ALL_COLUMNS = {COLUMN_USER_EMAIL,
            COLUMN_ID, COLUMN_VIN, COLUMN_DATE, COLUMN_IS_PERFORMED,
            COLUMN_PERFORMED_DATE_CREATED, COLUMN_PERFORMED_DATE_UPDATED,
            COLUMN_MAINTENANCE_COST, COLUMN_COMMENTS,
            COLUMN_PERFORMED_MILEAGE, COLUMN_TECHNICAL_CHECKID,
            COLUMN_PERFORMED_ID, COLUMN_IS_ALERT};

    /**
     * String used to create the technical checks table
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "(" + COLUMN_USER_EMAIL + " TEXT NOT NULL, " + COLUMN_ID
            + " TEXT NOT NULL, " + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_DATE + " INTEGER ," + COLUMN_IS_PERFORMED + " INTEGER ,"
            + COLUMN_PERFORMED_DATE_CREATED + " INTEGER,"
            + COLUMN_PERFORMED_DATE_UPDATED + " INTEGER," + COLUMN_MAINTENANCE_COST
            + " INTEGER," + COLUMN_COMMENTS + " TEXT," + COLUMN_PERFORMED_ID
            + " INTEGER," + COLUMN_PERFORMED_MILEAGE + " INTEGER,"
            + COLUMN_TECHNICAL_CHECKID + " TEXT," + COLUMN_IS_ALERT
            + " INTEGER," + "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_ID
            + "," + COLUMN_VIN + ")" + ");";

    /**
     * Class Default Constructor
     *
     * @param pContext
     *            Activity Context
     */
    public TechnicalCheckDAO(Context pContext) {
        super(pContext.getApplicationContext());
    }

    /**
     * Create the technical checks table
     *
     * @param db
     *            SQLiteDatabase
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Set all data retrieved from the cursor
     *
     * @param cursor
     *            Object retrieved from a cursor
     * @return Technical check with set data
     */
    private TechnicalCheckBO cursorToBO(Cursor cursor) {
        TechnicalCheckBO bo = new TechnicalCheckBO();
        bo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        int isPerformedInt = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED));
        // Flags are stored as 1 or 0, and any value other than 1 reads as false.
        bo.setPerformed((isPerformedInt == 1));
        // A NULL dateTheo reads as 0, giving the epoch Date. The theoric date is always set,
        // unlike the performed fields.
        long longDate = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        bo.setTheoricDate(new Date(longDate));

        long longDateCreated = cursor.getLong(cursor
                .getColumnIndex(COLUMN_PERFORMED_DATE_CREATED));
        // Dates are epoch milliseconds. A NULL or 0 value leaves the field at the BO default.
        if (longDateCreated > 0) {
            bo.setPerformedDateCreated(new Date(longDateCreated));
        }

        long longDateUpdated = cursor.getLong(cursor
                .getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED));
        if (longDateUpdated > 0) {
            bo.setPerformedDateUpdated(new Date(longDateUpdated));
        }

        long longCost = cursor.getLong(cursor
                .getColumnIndex(COLUMN_MAINTENANCE_COST));
        // A cost of 0 or NULL is treated as unset.
        if (longCost > 0) {
            bo.setPerformedCost(longCost);
        }
        String comments = cursor.getString(cursor
                .getColumnIndex(COLUMN_COMMENTS));
        if (comments != null) {
            bo.setPerformedComment(comments);
        }

        int performedMileage = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE));
        if (performedMileage > 0) {
            bo.setPerformedMileage(performedMileage);
        }
        String technicalCheckId = cursor.getString(cursor.getColumnIndex(COLUMN_TECHNICAL_CHECKID));
        if (technicalCheckId != null) {
            bo.setTechnicalCheckId(technicalCheckId);
        }
        int performedId = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID));
        if (performedId > 0) {
            bo.setPerformedId(performedId);
        }
        int isAlertInt = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ALERT));
        bo.setAlert((isAlertInt == 1));

        return bo;

    }

    /**
     * Build a list of Technical Checks objects from a cursor
     *
     * @param cursor
     *            Cursor to parse
     * @return Filled list
     */
    private List<TechnicalCheckBO> cursorToTripBOList(Cursor cursor) {
        List<TechnicalCheckBO> bos = new ArrayList<>();

        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the result is an empty
            // list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TechnicalCheckBO headerBo = cursorToBO(cursor);
                bos.add(headerBo);
                cursor.moveToNext();
            }
        }
        return bos;
    }

    /**
     * Convert BO to ContentValues object
     *
     * @param bo
     *            item to convert
     * @return ContentValues
     */
    private ContentValues boToContentValues(TechnicalCheckBO bo, String email) {
        ContentValues values = new ContentValues();
        // userEmail, id, vin, dateTheo, isPerformed, dateCreated,
        // dateUpdated, performedCost, comments, performedMileage,
        // technicalCheckId, performedId, isAlert
        values.put(COLUMN_USER_EMAIL, email);
        values.put(COLUMN_ID, bo.getId());
        values.put(COLUMN_VIN, bo.getVin());
        if (bo.getTheoricDate() != null) {
            values.put(COLUMN_DATE, bo.getTheoricDate().getTime());
        }
        values.put(COLUMN_IS_PERFORMED, bo.isPerformed() ? 1 : 0);

        if (bo.getPerformedDateCreated() != null) {
            values.put(COLUMN_PERFORMED_DATE_CREATED, bo
                    .getPerformedDateCreated().getTime());
        }

        if (bo.getPerformedDateUpdated() != null) {
            values.put(COLUMN_PERFORMED_DATE_UPDATED, bo
                    .getPerformedDateUpdated().getTime());
        }

        // Cost, mileage and performedId are always written, even as 0. cursorToBO reads 0 back as
        // unset.
        values.put(COLUMN_MAINTENANCE_COST,
                bo.getPerformedCost());

        if (bo.getPerformedComment() != null) {
            values.put(COLUMN_COMMENTS, bo.getPerformedComment());
        }
        values.put(COLUMN_PERFORMED_MILEAGE,
                bo.getPerformedMileage());

        if (bo.getTechnicalCheckId() != null) {
            values.put(COLUMN_TECHNICAL_CHECKID, bo.getTechnicalCheckId());
        }

        values.put(COLUMN_PERFORMED_ID, bo.getPerformedId());
        values.put(COLUMN_IS_ALERT, bo.isAlert() ? 1 : 0);
        return values;
    }

    /**
     * Create or update a technical check
     *
     * @param bo
     *            BO containing the object
     * @param userEmail
     *            linked user email
     * @return true if creation was OK
     */
    public boolean insertOrUpdate(TechnicalCheckBO bo, String userEmail) {
        long createddOrUpdatedId = -1;
        try {
            openDatabase();
            ContentValues values = boToContentValues(bo, userEmail);
            // REPLACE deletes the conflicting row and inserts a new one. Columns skipped in
            // boToContentValues, such as a null comment or date, become NULL instead of keeping
            // their old values.
            createddOrUpdatedId = database.insertWithOnConflict(TABLE_NAME,
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertForOperation or update contract ");
        } finally {
            closeDatabase();
        }
        // The insert returns the new rowid, or -1 on failure. The exception path also leaves -1,
        // so either case reports false.
        return (createddOrUpdatedId > 0);
    }

    /**
     * Save a list of objects
     *
     * @param userEmail
     *            user email context
     * @param list
     *            list of items to save
     */
    public int bulkInsertrUpdate(String userEmail,
                                    List<TechnicalCheckBO> list) {
        int nbInserted = 0;
        boolean transactionStarted = false;
        try {
            openDatabase();
            // All rows commit together. If any insert throws, setTransactionSuccessful is skipped
            // and endTransaction rolls the whole batch back. A null list also lands in the catch.
            database.beginTransaction();
            transactionStarted = true;
            for (TechnicalCheckBO technical : list) {
                ContentValues cv = boToContentValues(technical, userEmail);
                long insertResult = database.insertWithOnConflict(TABLE_NAME,
                        null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                if (insertResult > 0) {
                    nbInserted++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected error =>");
            nbInserted = 0;
        } finally {
            if (transactionStarted) {
                database.endTransaction();
            }
            closeDatabase();
        }
        MyMLogger.INSTANCE.d("Nb of rows inserted = " + nbInserted);
        return nbInserted;
    }

    /**
     * Get a user technical check list by vehicle VIN
     *
     * @param userEmail
     *            user context
     * @param vin
     *            vin to use
     * @return Technical Checks List
     */
    public List<TechnicalCheckBO> getByUserAndVIN(String userEmail, String vin) {
        Cursor cursor = null;
        List<TechnicalCheckBO> bos = null;
        try {
            openDatabase();
            // query the table
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? " + "AND " + " "
                            + COLUMN_USER_EMAIL + " = ? ", new String[]{vin, userEmail},
                    null, null, COLUMN_ID + " " + "DESC");
            bos = cursorToTripBOList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bos;
    }

    /**
     * Delete a technical checks list about a vehicle
     *
     * @param userEmail
     *            user context
     * @param vin
     *            vehicle VIN
     */
    public void deleteByUserAndVIN(String userEmail, String vin) {
        try {
            openDatabase();
            String whereClause = COLUMN_USER_EMAIL + " = ? " + "AND "
                    + COLUMN_VIN + " = ? ";
            String[] whereArgs = new String[]{userEmail, vin};
            database.delete(TABLE_NAME, whereClause, whereArgs);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete a technical checks list
     *
     * @param userEmail
     *            user context
     */
    public void deleteByUser(String userEmail) {
        try {
            openDatabase();
            String whereClause = COLUMN_USER_EMAIL + " = ? ";
            String[] whereArgs = new String[]{userEmail};
            database.delete(TABLE_NAME, whereClause, whereArgs);
        } finally {
            closeDatabase();
        }
    }
}
