/*
 * Persists vehicle contracts in one SQLite table keyed by user, vin and contract type, converting
 * between UserContractMergeBO and table rows. boToContentValues builds the row that both
 * insertOrUpdate variants write with replace-on-conflict, and cursorToBO rebuilds the object for
 * getContractByType, so the two must stay in step column by column. Dates are kept as epoch
 * milliseconds and booleans as 1 or 0. The products list is a comma-joined string written only for
 * contracts of type "services", and the FDS list is a string joined with strSeparator. Each public
 * database method opens the inherited database and closes it in a finally block.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Data access object for the UserConnectedServicesContract
 * SQL table
 */
public class UserContractDAO extends AbstractDAO {

    /*
     * User car contract table fields
     */
    public static final String TABLE_NAME = "UserConnectedServicesContract";
    /**
     * convertStringToArray uses this as a regular expression. It holds no regex metacharacters, so
     * it splits on the literal text, and a list item containing it would come back as several
     * items.
     */
    public static String strSeparator = "__,__";

    /**
     * Holds the value of getUserEmail and is the first column of the primary key.
     */
    public static final String COLUMN_USER_EMAIL = "userId";
    public static final String COLUMN_VIN = "vin";
    /**
     * Holds epoch milliseconds from Date.getTime. DEFAULT -1 applies when no start date is
     * written, and cursorToBO reads any value not above 0 as no date.
     */
    private static final String COLUMN_START_DATE = "contractStartDate";
    private static final String COLUMN_END_DATE = "contractEndDate";
    private static final String COLUMN_CODE_SECURE = "codeSecure";
    private static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IS_EXTENSIBLE = "is_extensible";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_STATUS_REASON = "status_reason";

    private static final String COLUMN_LABEL = "label";
    /**
     * Third primary-key column, so a user and vehicle hold at most one contract per type. The
     * value "services", compared ignoring case, also switches on the label and products columns.
     */
    public static final String COLUMN_TYPE = "type";        /* NOSONAR */
    private static final String COLUMN_LEVEL = "level";

    /**
     * Not part of the key, so the same contract id under two types gives two separate rows.
     */
    private static final String COLUMN_CONTRACT_ID = "contractId";
    // Only stored for services contracts
    private static final String COLUMN_PRODUCTS = "products";

    public static final String COLUMN_ASSOCIATION_ID = "associationID";

    /**
     * Stores the FDS list joined with strSeparator; NULL and the empty string both read back as an
     * empty list.
     */
    public static final String COLUMN_LIST_FDS = "listFDS";

    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_VIN,
            COLUMN_TYPE,
            COLUMN_CONTRACT_ID,
            COLUMN_START_DATE,
            COLUMN_END_DATE,
            COLUMN_STATUS,
            COLUMN_LEVEL,
            COLUMN_LABEL,
            COLUMN_PRODUCTS,
            COLUMN_CODE_SECURE,
            COLUMN_ASSOCIATION_ID,
            COLUMN_LIST_FDS,
            COLUMN_TITLE,
            COLUMN_IS_EXTENSIBLE,
            COLUMN_CATEGORY,
            COLUMN_STATUS_REASON
    };

    /**
     * DB table creation
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
                    + COLUMN_VIN + " TEXT NOT NULL, "
                    + COLUMN_CONTRACT_ID + " TEXT, "
                    + COLUMN_STATUS + " INTEGER, "
                    + COLUMN_TYPE + " TEXT ,"
                    + COLUMN_START_DATE + " INTEGER DEFAULT -1, "
                    + COLUMN_END_DATE + " INTEGER DEFAULT -1, "
                    + COLUMN_LEVEL + " INTEGER, "
                    + COLUMN_LABEL + " TEXT ,"
                    + COLUMN_PRODUCTS + " TEXT, "
                    + COLUMN_CODE_SECURE + " TEXT, "
                    + COLUMN_ASSOCIATION_ID + " TEXT, "
                    + COLUMN_LIST_FDS + " TEXT, "
                    + COLUMN_TITLE + " TEXT, "
                    + COLUMN_IS_EXTENSIBLE + " INTEGER, "
                    + COLUMN_CATEGORY + " TEXT, "
                    + COLUMN_STATUS_REASON + " TEXT, "
                    + "PRIMARY KEY ("
                    + COLUMN_USER_EMAIL + ","
                    + COLUMN_VIN + ","
                    + COLUMN_TYPE + "));";

    /**
     * Create table
     */
    public static void createTable(SQLiteDatabase database) {
        // The queries and deletes here filter on user and vin first, which are the leading columns
        // of the primary key.
        database.execSQL(UserContractDAO.SQL_CREATE_TABLE);
    }

    /**
     * Constructor
     *
     * @param context Application context.
     */
    public UserContractDAO(Context context) {
        // Only the application context is kept, so the DAO does not hold on to a shorter-lived
        // context.
        super(context.getApplicationContext());
    }

    /**
     * Convenience method to create a Contract from the current pointed item of the cursor object
     *
     * @param cursor cursor on the contract table;
     */
    private UserContractMergeBO cursorToBO(Cursor cursor) {

        // Columns are looked up by name through getColumnIndex, so the order of ALL_COLUMNS does
        // not matter, but every column read here must be in it.
        UserContractMergeBO userContract = new UserContractMergeBO();
        //User info
        userContract.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        userContract.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        userContract.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));

        // Contract information
        userContract.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
        userContract.setLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL)));
        userContract.setContractID(cursor.getString(cursor.getColumnIndex(COLUMN_CONTRACT_ID)));
        userContract.setAssociationID(cursor.getString(cursor.getColumnIndex(COLUMN_ASSOCIATION_ID)));
        userContract.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        // Stored as 1 / 0
        userContract.set_extensible(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EXTENSIBLE)) == 1);
        userContract.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
        userContract.setStatus_reason(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_REASON)));
        String fdsStr = cursor.getString(cursor.getColumnIndex(COLUMN_LIST_FDS));
        // For example, a stored "A__,__B" gives the list [A, B]. NULL or empty text gives a new
        // empty list, so the FDS list is never null after a read.
        if (fdsStr != null && !fdsStr.isEmpty()) {
            userContract.setListFDS(convertStringToArray(fdsStr));
        } else {
            userContract.setListFDS(new ArrayList<>());
        }

        // Contract start date
        long startDateInMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE));
        // A value of 0 or the column default -1 leaves the start date unset, so a contract written
        // without a start date reads back with none.
        if (startDateInMillis > 0) {
            userContract.setContractStartDate(new Date(startDateInMillis));
        }

        // Contract end date
        long endDateInMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE));
        if (endDateInMillis > 0) {
            userContract.setContractEndDate(new Date(endDateInMillis));
        }

        // Case of services contract
        if ("services".equalsIgnoreCase(userContract.getType())) {
            userContract.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
            // TextUtils.split returns an empty array for empty text, so an empty product list
            // written as "" comes back empty. A product name containing a comma comes back as two
            // items.
            userContract.setProducts(Arrays.asList(TextUtils.split(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCTS)), ",")));
        }

        userContract.setCodeSecure(cursor.getString(cursor.getColumnIndex(COLUMN_CODE_SECURE)));
        return userContract;
    }

    /**
     * Build ContentValues from a Contract businessObject
     *
     * @param userContract
     *            object to convert
     * @return the built ContentValues object from userContract parameter
     */
    private ContentValues boToContentValues(final UserContractMergeBO userContract) {
        // Keys not put here are absent from the row, so under CONFLICT_REPLACE they take the
        // column default or NULL rather than an older stored value. For example, a contract
        // replaced with no end date gets -1, which cursorToBO reads as no date.
        ContentValues cv = new ContentValues();
        //User info
        cv.put(COLUMN_USER_EMAIL, userContract.getUserEmail());
        cv.put(COLUMN_VIN, userContract.getVin());
        cv.put(COLUMN_TYPE, userContract.getType());

        cv.put(COLUMN_CONTRACT_ID, userContract.getContractID());
        cv.put(COLUMN_TITLE, userContract.getTitle());
        // A null Boolean counts as false, so the column always gets 1 or 0.
        cv.put(COLUMN_IS_EXTENSIBLE, userContract.is_extensible() != null && userContract.is_extensible() ? 1 : 0);
        cv.put(COLUMN_CATEGORY, userContract.getCategory());
        if (userContract.getContractStartDate() != null) {
            cv.put(COLUMN_START_DATE, userContract.getContractStartDate().getTime());
        }
        if (userContract.getContractEndDate() != null) {
            cv.put(COLUMN_END_DATE, userContract.getContractEndDate().getTime());
        }
        cv.put(COLUMN_STATUS, userContract.getStatus());
        cv.put(COLUMN_LEVEL, userContract.getLevel());
        cv.put(COLUMN_STATUS_REASON, userContract.getStatus_reason());
        // Label and products are written only for services contracts, matching the branch in
        // cursorToBO that reads them.
        if ("services".equalsIgnoreCase(userContract.getType())) {
            cv.put(COLUMN_LABEL, userContract.getLabel());
            cv.put(COLUMN_PRODUCTS, TextUtils.join(",", userContract.getProducts()));
        }
        // The security code, association id and FDS list are written only when non-null; otherwise
        // the replaced row holds NULL there.
        if (userContract.getCodeSecure() != null) {
            cv.put(COLUMN_CODE_SECURE, userContract.getCodeSecure());
        }
        if (userContract.getAssociationID() != null) {
            cv.put(COLUMN_ASSOCIATION_ID, userContract.getAssociationID());
        }
        if (userContract.getListFDS() != null) {
            cv.put(COLUMN_LIST_FDS, convertArrayToString(userContract.getListFDS()));
        }

        return cv;
    }



    /**
     * Insert a Contract into SQLite
     *
     * @param userContract
     *            Contract BO to insert
     * @return true, if the Contract have been written in the SQLite correctly
     */
    public boolean insertOrUpdate(final UserContractMergeBO userContract) {
        try {
            openDatabase();
            // The replace strategy removes any row with the same user, vin and type before
            // inserting, which turns this into an update for existing contracts.
            long transac = database.insertWithOnConflict(
                    TABLE_NAME,
                    null,
                    boToContentValues(userContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns the new row id or -1 on error, so any positive id
            // counts as success. An exception is logged and the method returns false below.
            return transac > 0;
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insert or update contract ");
        } finally {
            closeDatabase();
        }
        return false;
    }

    /**
     * Insert a Contract into SQLite
     *
     * @param userContracts
     *            List of Contract BO to insert
     */
    public void insertOrUpdate(final List<UserContractMergeBO> userContracts) {
        // A null list returns without opening the database; an empty list opens and closes it with
        // no writes.
        if (userContracts == null) {
            return;
        }
        try {
            openDatabase();
            // No transaction wraps the loop. If one contract throws, those before it stay written,
            // the rest are skipped, and the exception is only logged.
            for (UserContractMergeBO userContract : userContracts) {
                database.insertWithOnConflict(
                        TABLE_NAME,
                        null,
                        boToContentValues(userContract),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insert or update contract ");
        } finally {
            closeDatabase();
        }
    }

    /**
     * Return the contract of the given type for the provided user and vin
     *
     * @param userEmail account id
     * @param vin    provided vin
     * @param type   provided contract type
     * @return the contract, null if not found or not unique
     */
    public UserContractMergeBO getContractByType(String userEmail, String vin, String type) {
        UserContractMergeBO userContract = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS,
                    COLUMN_USER_EMAIL + " = ? AND "
                            + COLUMN_VIN + " = ? AND "
                            + COLUMN_TYPE + " = ?", new String[]{userEmail ,vin, type}, null, null, null);

            // A count other than 1 leaves the result null; with all three key columns bound, at
            // most one row can match.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                userContract = cursorToBO(cursor);
            }

        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, such as the one Android raises when a null
            // is bound as a selection argument. Other exceptions reach the caller after the
            // finally runs.
            MyMLogger.INSTANCE.e(e, "Failed to getContractByType");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            closeDatabase();
        }
        return userContract;
    }

    /**
     * Delete all contracts for the specified vin & userAccount
     */
    public void deleteByUserAndVIN(String userEmail, String vin) {
        try {
            openDatabase();
            // Removes the contracts of every type for this user and vehicle.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND "
                    + COLUMN_VIN + " = ? ", new String[]{userEmail, vin});
        } finally {
            closeDatabase();
        }
    }


    /**
     * Delete one contract (by its type) for the specified vin & userAccount
     * @param userEmail account id
     * @param vin vehicle vin id
     * @param contractType contract type
     */
    public void deleteByType(String userEmail, String vin, String contractType){
        try {
            openDatabase();
            // All three key columns are matched, so at most one row is removed.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND "
                    + COLUMN_VIN + " = ? AND "
                    + COLUMN_TYPE + " = ?", new String[]{userEmail, vin, contractType});
        } finally {
            closeDatabase();
        }
    }

    /**
     * For example, [A, B, C] becomes "A__,__B__,__C", and an empty list becomes the empty string,
     * which convertStringToArray turns back into an empty list. The list must not be null;
     * boToContentValues checks this before calling.
     */
    public static String convertArrayToString(List<String> array) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            str.append(array.get(i));
            if (i < array.size() - 1) {
                str.append(strSeparator);
            }
        }
        return str.toString();
    }

    /**
     * Returns a new ArrayList that callers can grow or shrink, rather than the fixed-size view
     * that Arrays.asList gives.
     */
    public static List convertStringToArray(String strArray) {
        if (strArray == null || strArray.isEmpty()) {
            return new ArrayList();
        }
        String[] array = strArray.split(strSeparator);
        return new ArrayList<>(Arrays.asList(array));
    }
}
