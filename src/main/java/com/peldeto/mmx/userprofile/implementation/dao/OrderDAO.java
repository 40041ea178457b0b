/*
 * Persists a user's orders in the UserOrder table, one row per user email, order id and type,
 * mapping each row to and from OrderBO. Writes go through insertOrUpdate, which replaces the whole
 * row on a key conflict. Reads and single deletes match all three key columns, and deleteByUser
 * matches the email alone. Dates are stored as epoch milliseconds and available steps as
 * comma-joined integers, so cursorToBO and boToContentValues must keep these two encodings in
 * step. Each public instance method opens the database through the parent class, uses its database
 * field and closes it in a finally block.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.OrderBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for UserOrder table
 * 
 */
public class OrderDAO extends AbstractDAO {

    /**
     * Orders table
     */
    private static final String TABLE_NAME                = "UserOrder";

    /**
     * Table columns
     */
    private static final String COLUMN_USER_EMAIL         = "userEmail";
    private static final String COLUMN_ID                 = "id";
    private static final String COLUMN_TYPE               = "type";
    private static final String COLUMN_DESCRIPTION        = "description";
    private static final String COLUMN_CREATION_DATE      = "creationDate";
    private static final String COLUMN_UPDATE_DATE        = "updateDate";
    private static final String COLUMN_CURRENT_STEP       = "currentStep";
    /**
     * Stored as comma-joined integer text, so steps 1, 3 and 5 become "1,3,5". The column is NOT
     * NULL and has no default.
     */
    private static final String COLUMN_AVAILABLE_STEPS    = "availableSteps";
    private static final String COLUMN_DEALER_PHONE       = "dealerPhone";

    /** All the columns for the table */
    private static final String[] ALL_COLUMNS                = {
        COLUMN_USER_EMAIL,
        COLUMN_ID,
        COLUMN_TYPE,
        COLUMN_DESCRIPTION,
        COLUMN_CREATION_DATE,
        COLUMN_UPDATE_DATE,
        COLUMN_CURRENT_STEP,
        COLUMN_AVAILABLE_STEPS,
        COLUMN_DEALER_PHONE
    };

    /**
     * SQL statement to create the table
     * 
     */
    private static final String SQL_CREATE_TABLE          = new StringBuilder()
                                                                .append("CREATE TABLE ")
                                                                .append(TABLE_NAME)
                                                                .append("(")
                                                                .append(COLUMN_USER_EMAIL).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_ID).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_TYPE).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_DESCRIPTION).append(" TEXT, ")
                                                                .append(COLUMN_CURRENT_STEP).append(" INTEGER, ")
                                                                .append(COLUMN_CREATION_DATE).append(" INTEGER DEFAULT 0, ")
                                                                .append(COLUMN_UPDATE_DATE).append(" INTEGER DEFAULT 0, ")
                                                                .append(COLUMN_AVAILABLE_STEPS).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_DEALER_PHONE).append(" TEXT, ")
                                                                .append("PRIMARY KEY (").append(COLUMN_USER_EMAIL).append(",")
                                                                .append(COLUMN_ID).append(",").append(COLUMN_TYPE).append(")")
                                                                .append(");")
                                                                .toString();

    /**
     * DAO constructor
     * 
     * @param context
     *            : the context
     */
    public OrderDAO(Context context) {
        // Keeps only the application context, so the DAO does not hold the caller's possibly
        // short-lived context.
        super(context.getApplicationContext());
    }

    /**
     * Create the UserOrder table
     * 
     * @param database
     *            : the database
     */
    public static void createTable(SQLiteDatabase database) {
        // The statement has no IF NOT EXISTS, so it must run only while the table is absent.
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Transform a cursor to an orderBO
     * 
     * @param cursor
     *            : the cursor
     * @return the matching OrderBO
     */
    private OrderBO cursorToBO(Cursor cursor) {
        OrderBO orderBO = new OrderBO();
        orderBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        orderBO.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        orderBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        orderBO.setCurrentStep(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_STEP)));
        orderBO.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        // Dates are rebuilt from epoch milliseconds. A row written without a date holds the column
        // default 0 and reads as the epoch instant, never null.
        long creationTime = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_DATE));
        orderBO.setCreationDate(new Date(creationTime));
        long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_DATE));
        orderBO.setUpdateDate(new Date(updateTime));
        final String availableStepsStr = cursor.getString(cursor.getColumnIndex(COLUMN_AVAILABLE_STEPS));
        // Parses the comma list back to integers: "1,3,5" gives [1, 3, 5]. An empty string gives
        // an empty array from TextUtils.split and so an empty list. A non-numeric piece makes
        // Integer.valueOf throw NumberFormatException out of the read.
        if (availableStepsStr != null) {
            String[] availableSteps = TextUtils.split(availableStepsStr, ",");
            List<Integer> availableStepsList = new ArrayList<Integer>(availableSteps.length);
            for (String string : availableSteps) {
                availableStepsList.add(Integer.valueOf(string));
            }
            orderBO.setAvailableSteps(availableStepsList);
        }
        orderBO.setDealerPhone(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_PHONE)));
        return orderBO;
    }

    /**
     * Transform an orderBO to a ContentValues
     * 
     * @param orderBO
     *            : the bo
     * @return the matching ContentValue
     */
    private ContentValues boToContentValues(OrderBO orderBO) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_EMAIL, orderBO.getUserEmail());
        contentValues.put(COLUMN_ID, orderBO.getId());
        contentValues.put(COLUMN_TYPE, orderBO.getType());
        // A null date is left out rather than stored as null, so an insert falls back to the
        // column default 0.
        if (orderBO.getCreationDate() != null) {
            contentValues.put(COLUMN_CREATION_DATE, orderBO.getCreationDate().getTime());
        }
        if (orderBO.getUpdateDate() != null) {
            contentValues.put(COLUMN_UPDATE_DATE, orderBO.getUpdateDate().getTime());
        }
        contentValues.put(COLUMN_DESCRIPTION, orderBO.getDescription());
        contentValues.put(COLUMN_CURRENT_STEP, orderBO.getCurrentStep());
        // A null step list leaves this column out. Because the column is NOT NULL with no default,
        // the insert then fails and insertOrUpdate returns false.
        if (orderBO.getAvailableSteps() != null) {
            String availableStepsStr = TextUtils.join(",", orderBO.getAvailableSteps());
            contentValues.put(COLUMN_AVAILABLE_STEPS, availableStepsStr);
        }
        contentValues.put(COLUMN_DEALER_PHONE, orderBO.getDealerPhone());
        return contentValues;
    }

    /**
     * Insert bo into the table
     * 
     * @param orderBO
     *            : the order to store
     * @return true if the order was inserted or updated
     */
    public boolean insertOrUpdate(OrderBO orderBO) {
        long result = -1;
        try {
            openDatabase();
            // CONFLICT_REPLACE deletes the old row with the same key and inserts the new one, so
            // an update rewrites every column. A date the caller left null resets to 0 instead of
            // keeping the stored value.
            result = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(orderBO), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insert or update contract ");
            result = -1;
        } finally {
            closeDatabase();
        }
        // A successful insert returns the new row id, which is positive, while -1 marks failure.
        return result > 0;
    }

    /**
     * Get an orderBO by type
     * 
     * @param userEmail
     *            : the owner of the data
     * @param id
     *            : the orderId to get
     * @param type
     *            : the type of the order to search
     * @return the matching orderBO
     */
    public OrderBO getByType(String userEmail, String id, String type) {
        OrderBO orderBO = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // All three key columns are bound, so the primary key allows at most one matching row.
            cursor =
                    database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_ID + " = ?" + " AND " + COLUMN_TYPE + " = ?", new String[] {userEmail, id, type},
                            null, null, null);
            // Only a single exact match is mapped; no match leaves the result null.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                orderBO = cursorToBO(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return orderBO;
    }

    /**
     * Delete the order matching the id and type
     * 
     * @param userEmail
     *            : the owner of the data
     * @param id
     *            : the id to delete
     * @param type
     *            : the type of the order to delete
     */
    public void deleteByType(String userEmail, String id, String type) {
        try {
            openDatabase();
            // Deletes at most the one row with this key; a missing row is not reported.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_ID + " = ?" + " AND " + COLUMN_TYPE + " = ?", new String[] {userEmail, id, type});
        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete order matching user
     * 
     * @param userEmail
     *            : the userEmail to search
     */
    public void deleteByUser(String userEmail) {
        try {
            openDatabase();
            // Removes every order of the user regardless of id or type.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? ", new String[] {userEmail});
        } finally {
            closeDatabase();
        }
    }
}
