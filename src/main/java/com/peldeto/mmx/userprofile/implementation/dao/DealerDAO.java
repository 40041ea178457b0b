/*
 * Defines the Dealer table and turns a DealerBO into the ContentValues for one row per dealer,
 * keyed by dealer_id. The BO's address is flattened into eight columns, and the boolean flags are
 * stored as text. createTable is static and takes the database to build the schema on, so creating
 * the table needs no DAO instance; an instance only carries the application context for
 * AbstractDAO.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

public class DealerDAO extends AbstractDAO{

    public static final String TABLE_NAME = "Dealer";
    public static final String COLUMN_DEALER_ID = "dealer_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_LINE_1 = "line_1";
    public static final String COLUMN_LINE_2 = "line_2";
    public static final String COLUMN_LINE_3 = "line_3";
    public static final String COLUMN_ZIP_CODE = "zip_code";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_DEPARTMENT = "department";
    public static final String COLUMN_REGION = "region";
    /**
     * Filled from the address's country, not from a field of the dealer itself.
     */
    public static final String COLUMN_COUNTRY_ID = "countryId";
    public static final String COLUMN_RRDI = "rrdi";
    public static final String COLUMN_NOTE_APV = "noteApv";
    public static final String COLUMN_NOTE_VN = "noteVn";
    public static final String COLUMN_TOTAL_APV = "totalApv";
    public static final String COLUMN_TOTAL_VN = "totalVn";
    public static final String COLUMN_URL_APV = "urlApv";
    public static final String COLUMN_URL_VN = "urlVn";
    public static final String COLUMN_CULTURE = "culture";
    public static final String COLUMN_BRAND = "brand";
    /**
     * Holds the text "true" or "false", not 0 or 1.
     */
    public static final String COLUMN_JOCKEY = "jockey";
    public static final String COLUMN_ONLINE_FORM_URL = "onlineFormUrl";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_O2C = "O2C";

    /**
     * Must keep the same text as COLUMN_DEALER_ID, because the schema declares this name while
     * dataToContentValues writes under COLUMN_DEALER_ID.
     */
    private static final String PK_COLUMN = "dealer_id";

    private static final String[] ALL_COLUMNS={
            COLUMN_DEALER_ID,
            COLUMN_NAME,
            COLUMN_LATITUDE,
            COLUMN_LONGITUDE,
            COLUMN_PHONE_NUMBER,
            COLUMN_EMAIL,
            COLUMN_LINE_1,
            COLUMN_LINE_2,
            COLUMN_LINE_3,
            COLUMN_ZIP_CODE,
            COLUMN_CITY,
            COLUMN_DEPARTMENT,
            COLUMN_REGION,
            COLUMN_COUNTRY_ID,
            COLUMN_RRDI,
            COLUMN_NOTE_APV,
            COLUMN_NOTE_VN,
            COLUMN_TOTAL_APV,
            COLUMN_TOTAL_VN,
            COLUMN_URL_APV,
            COLUMN_URL_VN,
            COLUMN_CULTURE,
            COLUMN_BRAND
    };

    //Create table
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME
            + "("
                    + PK_COLUMN + " TEXT NOT NULL, "
                    + COLUMN_NAME + " TEXT NOT NULL, "
                    + COLUMN_LATITUDE + " INTEGER, "
                    + COLUMN_LONGITUDE + " INTEGER, "
                    + COLUMN_PHONE_NUMBER + " TEXT, "
                    + COLUMN_EMAIL + " TEXT, "
                    + COLUMN_LINE_1 + " TEXT, "
                    + COLUMN_LINE_2 + " TEXT, "
                    + COLUMN_LINE_3 + " TEXT, "
                    + COLUMN_ZIP_CODE + " TEXT, "
                    + COLUMN_CITY + " TEXT, "
                    + COLUMN_DEPARTMENT + " TEXT, "
                    + COLUMN_REGION + " TEXT, "
                    + COLUMN_COUNTRY_ID + " TEXT NOT NULL, "
                    + COLUMN_RRDI + " TEXT, "
                    + COLUMN_NOTE_APV + " INTEGER, "
                    + COLUMN_NOTE_VN + " INTEGER, "
                    + COLUMN_TOTAL_APV + " INTEGER, "
                    + COLUMN_TOTAL_VN + " INTEGER, "
                    + COLUMN_URL_APV + " TEXT, "
                    + COLUMN_URL_VN + " TEXT, "
                    + COLUMN_CULTURE + " TEXT, "
                    + COLUMN_BRAND + " TEXT, "
                    + COLUMN_JOCKEY + " TEXT, "
                    + COLUMN_ONLINE_FORM_URL + " TEXT, "
                    + COLUMN_TYPE + " TEXT, "
                    + COLUMN_O2C + " TEXT, "
                    + "PRIMARY KEY (" + PK_COLUMN +")"
            + ");";

    /**
     * Stores the argument's application context; a null argument throws here.
     */
    public DealerDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * No separate index is created, because SQLite already indexes the single-column text primary
     * key, which serves lookups by dealer_id.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Puts a value for every schema column. ContentValues.put stores each value with the type of
     * its getter, so the declared column types do not convert the values at this step.
     */
    public static ContentValues dataToContentValues(final DealerBO pDealer){
        ContentValues vResultValues = new ContentValues();
        vResultValues.put(COLUMN_DEALER_ID, pDealer.getId());
        vResultValues.put(COLUMN_NAME, pDealer.getName());
        // The schema declares these INTEGER. Under SQLite type affinity, a fractional value is
        // kept as REAL rather than being cut to an integer.
        vResultValues.put(COLUMN_LATITUDE, pDealer.getLatitude());
        vResultValues.put(COLUMN_LONGITUDE, pDealer.getLongitude());
        vResultValues.put(COLUMN_PHONE_NUMBER, pDealer.getPhoneNumber());
        vResultValues.put(COLUMN_EMAIL, pDealer.getEmail());
        // When the address is null, none of the eight address keys are put. Because countryId is
        // declared NOT NULL, writing these values as a new row needs a non-null address that has a
        // country.
        if (pDealer.getAddress() != null){
            vResultValues.put(COLUMN_LINE_1, pDealer.getAddress().getLine1());
            vResultValues.put(COLUMN_LINE_2, pDealer.getAddress().getLine2());
            vResultValues.put(COLUMN_LINE_3, pDealer.getAddress().getLine3());
            vResultValues.put(COLUMN_ZIP_CODE, pDealer.getAddress().getZipCode());
            vResultValues.put(COLUMN_CITY, pDealer.getAddress().getCity());
            vResultValues.put(COLUMN_DEPARTMENT, pDealer.getAddress().getDepartment());
            vResultValues.put(COLUMN_REGION, pDealer.getAddress().getRegion());
            vResultValues.put(COLUMN_COUNTRY_ID, pDealer.getAddress().getCountry());
        }
        vResultValues.put(COLUMN_RRDI, pDealer.getRrdi());
        vResultValues.put(COLUMN_NOTE_APV, pDealer.getNoteApv());
        vResultValues.put(COLUMN_NOTE_VN, pDealer.getNoteVn());
        vResultValues.put(COLUMN_TOTAL_APV, pDealer.getTotalApv());
        vResultValues.put(COLUMN_TOTAL_VN, pDealer.getTotalVn());
        vResultValues.put(COLUMN_URL_APV, pDealer.getUrlApv());
        vResultValues.put(COLUMN_URL_VN, pDealer.getUrlVn());
        vResultValues.put(COLUMN_CULTURE, pDealer.getCulture());
        vResultValues.put(COLUMN_BRAND, pDealer.getBrand());
        // String.valueOf turns the flag into "true" or "false" to match the TEXT column; code that
        // reads the column must compare against those strings.
        vResultValues.put(COLUMN_JOCKEY, String.valueOf(pDealer.isJockey()));
        vResultValues.put(COLUMN_ONLINE_FORM_URL, pDealer.getOnlineFormUrl());
        vResultValues.put(COLUMN_TYPE, pDealer.getType());
        // Same text encoding as jockey: "true" or "false".
        vResultValues.put(COLUMN_O2C, String.valueOf(pDealer.isO2C()));
        return vResultValues;
    }

}
