package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO class for DealerServices
 * 
 */
public class DealerServicesDAO extends AbstractDAO {

    /** Table name */
    public static final String TABLE_NAME                   = "DealerServices";

    /** Columns */
    public static final String COLUMN_DEALER_ID             = "dealer_id";
    /**
     * Together with dealer_id this forms the primary key, so a dealer has at most one row per
     * service code and a REPLACE insert overwrites it.
     */
    public static final String COLUMN_CODE                  = "services_code";
    public static final String COLUMN_LABEL                 = "services_label";
    public static final String COLUMN_OPENING_HOURS         = "services_opening_hours";

    /**
     * SQL statement to create the table
     * 
     */
    public static final String SQL_CREATE_TABLE             = new StringBuilder()
                                                    .append("CREATE TABLE ")
                                                    .append(TABLE_NAME)
                                                    .append("(")
                                                    .append(COLUMN_DEALER_ID).append(" TEXT NOT NULL, ")
                                                    .append(COLUMN_CODE).append(" TEXT NOT NULL, ")
                                                    .append(COLUMN_LABEL).append(" TEXT, ")
                                                    .append(COLUMN_OPENING_HOURS).append(" TEXT, ")
                                                    .append("PRIMARY KEY (").append(COLUMN_DEALER_ID).append(" , ").append(COLUMN_CODE).append(")")
                                                    .append(");")
                                                    .toString();

    /** All the columns for the table */
    private static final String[] ALL_COLUMNS                =
            {COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_LABEL, COLUMN_OPENING_HOURS};

    /** Primary key columns */
    private static final String PK_COLUMN_DEALER_ID          = COLUMN_DEALER_ID;
    /**
     * Used as the ORDER BY column, so services come back sorted by code.
     */
    private static final String PK_COLUMN_CODE               = COLUMN_CODE;

    /**
     * Uses the given context as is.
     */
    public DealerServicesDAO(Context context) {
        super(context);
    }

    /**
     * Create the DealerServices table
     * 
     * @param database
     *            : the database
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Data to ContentValues transformation
     * 
     * @param dealerId
     *            : the dealer id
     * @param servicesBO
     *            : the service
     * @return the matching ContentValues
     */
    public static ContentValues dataToContentValues(String dealerId, ServicesBO servicesBO) {
        // servicesBO must be non-null. Code maps to a NOT NULL column; label and opening hours may
        // be null.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DEALER_ID, dealerId);
        contentValues.put(COLUMN_CODE, servicesBO.getCode());
        contentValues.put(COLUMN_LABEL, servicesBO.getLabel());
        contentValues.put(COLUMN_OPENING_HOURS, servicesBO.getOpeningHours());
        return contentValues;
    }

    /**
     * Transform the cursor given into a ServicesBO
     * 
     * @param cursor
     *            : a cursor
     * 
     * @return the ServicesBO
     */
    public static ServicesBO cursorToServicesBO(Cursor cursor) {
        // Reads only the code, label and opening hours. The dealer_id column in the cursor is not
        // copied into the BO.
        ServicesBO servicesBO = new ServicesBO();
        servicesBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        servicesBO.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        servicesBO.setOpeningHours(cursor.getString(cursor.getColumnIndex(COLUMN_OPENING_HOURS)));
        return servicesBO;
    }

    /**
     * Transform the cursor given into a ServicesBOList
     * 
     * @param cursor
     *            : a cursor
     * 
     * @return the ServicesBO list
     */
    public static List<ServicesBO> cursorToServicesBOList(Cursor cursor) {
        ServicesBO servicesBO;
        List<ServicesBO> servicesBOList = new ArrayList<ServicesBO>();
        if (cursor != null) {
            // An empty cursor yields an empty list, because isAfterLast is already true after
            // moveToFirst.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                servicesBO = cursorToServicesBO(cursor);
                servicesBOList.add(servicesBO);
                cursor.moveToNext();
            }
        }
        return servicesBOList;
    }

    /**
     * List the ServicesBO for a given dealerId
     * 
     * @param database
     *            : the database
     * @param dealerId
     *            : the dealer id
     * @return the services ordered by code
     */
    public static List<ServicesBO> getAllByDealerId(SQLiteDatabase database, String dealerId) {
        // Does not open or close the database; the caller must pass one that is already open and
        // must close it afterwards. Only the cursor is closed here.
        Cursor cursor = null;
        List<ServicesBO> servicesBOs;
        try {
            // String.valueOf turns a null dealerId into the text "null", which is then used as the
            // match value.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN_DEALER_ID + " = ?", new String[] {String.valueOf(dealerId)}, null, null, PK_COLUMN_CODE);
            servicesBOs = cursorToServicesBOList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return servicesBOs;
    }

}
