/*
 * Stores each user's cars in an SQLite table keyed by vin plus user email, turning UserCarMergeBO
 * objects into rows and rows back into objects. Writes build ContentValues from the business
 * object, with lists saved as their toString text, dates as epoch milliseconds and flags as 0 or
 * 1. Reads rebuild the object in cursorToUserCarData, which parses that text back and also asks a
 * UserCarUINDAO for the head-unit UINs of each row. Most public methods are synchronized, and each
 * query or write runs between openDatabase and a closeDatabase in a finally block. createTable
 * builds the schema on a new database, while upgradeTableAddColumnOid adds the oid column to an
 * older one and moves oid values kept in shared preferences into it.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumCarStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.koin.java.KoinJavaComponent;

public class CarDAO extends AbstractDAO {

    /**
     * Table name, public so that schema code elsewhere can refer to the same table.
     */
    public static final String TABLE_NAME = "Car";

    public static final String COLUMN_OID = "oid";
    private static final String COLUMN_MILEAGE = "mileage";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_MODELE = "modele";
    private static final String COLUMN_SHORT_MODEL = "short_model";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_PROTOCOLS_ELIGIBILITY = "eligibility";
    private static final String COLUMN_IMMAT = "immat";
    private static final String COLUMN_SELECTED_CAR = "selected_car";
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_WARRANTY_START_DATE = "warrantyStartDate";
    public static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_LCDV = "lcdv";
    private static final String COLUMN_URL_VISUEL = "visual_url";
    public static final String COLUMN_SMART_APPS_PROTOCOL = "smart_apps_protocol";
    private static final String COLUMN_IS_SYNC = "is_sync";
    private static final String COLUMN_IS_ORDER = "is_order";
    public static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_PRICE_PER_LITER = "price_per_liter";
    public static final String COLUMN_REVIEW_MAX_DATE = "reviewMaxDate";
    public static final String COLUMN_REVIEW_SUBMITTED = "isReviewSubmitted";
    public static final String COLUMN_TYPE_VEHICLE = "typeVehicle";
    public static final String COLUMN_LCDV_ATTRIBUTES = "lcdvAttributes";
    /**
     * The primary key columns repeat the names of COLUMN_VIN and COLUMN_USER_EMAIL, so the key and
     * the ordinary columns are the same two fields.
     */
    private static final String PK_COLUMN_VIN = "vin";
    private static final String PK_COLUMN_USER_EMAIL = "user_email";

    /**
     * Prefix of shared-preference keys that hold an oid for an order; the order id is the rest of
     * the key.
     */
    private static final String PREF_OID = "PREF_OID_IN_COMMAND_";

    /**
     * The composite primary key allows one row per vin per user email, so the same vin can appear
     * once under each user. Columns left out of an insert take their declared defaults, for
     * example price_per_liter falls back to 0.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_VIN + " TEXT NOT NULL, " +
                    COLUMN_USER_EMAIL + " TEXT NOT NULL, " +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_SHORT_MODEL + " TEXT, " +
                    COLUMN_MODELE + " TEXT, " +
                    COLUMN_MILEAGE + " INTEGER, " +
                    COLUMN_IS_SYNC + " INTEGER NOT NULL DEFAULT 0, " +
                    COLUMN_STATUS + " TEXT NOT NULL, " +
                    COLUMN_SELECTED_CAR + " INTEGER NOT NULL DEFAULT 0, " +
                    COLUMN_LCDV + " TEXT, " +
                    COLUMN_URL_VISUEL + " TEXT, " +
                    COLUMN_PROTOCOLS_ELIGIBILITY + " TEXT, " +
                    COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ," +
                    COLUMN_IS_ORDER + " INTEGER DEFAULT 0 ," +
                    COLUMN_IMMAT + " TEXT, " +
                    COLUMN_ORDER_ID + " TEXT ," +
                    COLUMN_SMART_APPS_PROTOCOL + " TEXT, " +
                    COLUMN_WARRANTY_START_DATE + " INTEGER ," +
                    COLUMN_REVIEW_SUBMITTED + " INTEGER ," +
                    COLUMN_REVIEW_MAX_DATE + " INTEGER ," +
                    COLUMN_TYPE_VEHICLE + " INTEGER ," +
                    COLUMN_LCDV_ATTRIBUTES + " TEXT ," +
                    COLUMN_OID + " TEXT ," +
                    "PRIMARY KEY (" + PK_COLUMN_VIN + " , " + PK_COLUMN_USER_EMAIL + ")" +
                    ");";

    /**
     * Only for databases created before the oid column existed; SQLite rejects ADD COLUMN for a
     * column that is already present, and the create statement above already includes oid.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OID = " ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_OID + " TEXT " ;

    /**
     * Index on user_email, the column that nearly every query here filters on.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX car_" + COLUMN_USER_EMAIL + "_index ON " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + ");";

    /**
     * Projection used by the reads that build a full UserCarMergeBO; cursorToUserCarData looks
     * each column up by name, so every column it reads must be listed here.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_USER_EMAIL, COLUMN_NAME, COLUMN_SHORT_MODEL, COLUMN_MODELE, COLUMN_MILEAGE,
            COLUMN_IS_SYNC ,COLUMN_STATUS, COLUMN_SELECTED_CAR, COLUMN_LCDV,
            COLUMN_URL_VISUEL, COLUMN_PROTOCOLS_ELIGIBILITY, COLUMN_PRICE_PER_LITER,
            COLUMN_IS_ORDER, COLUMN_IMMAT, COLUMN_ORDER_ID, COLUMN_SMART_APPS_PROTOCOL,
            COLUMN_WARRANTY_START_DATE, COLUMN_REVIEW_SUBMITTED, COLUMN_REVIEW_MAX_DATE,
            COLUMN_TYPE_VEHICLE, COLUMN_LCDV_ATTRIBUTES, COLUMN_OID};

    /**
     * Resolved from Koin at construction and used for one extra lookup per car row when rows are
     * turned into objects.
     */
    private final UserCarUINDAO userCarUINDAO ;

    public CarDAO(@NonNull Context context) {
        // The application context is handed to the base DAO, so the DAO does not keep the caller's
        // context alive.
        super(context.getApplicationContext());
        // Koin must already have a UserCarUINDAO binding when this constructor runs, otherwise
        // resolution fails here.
        userCarUINDAO = KoinJavaComponent.get(UserCarUINDAO.class);
    }

    /**
     * Table first, then the index on the table it names.
     */
    public static void createTable(@NonNull SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Runs during a schema upgrade with the database the upgrade passes in, not through
     * openDatabase. After the column is added, oid values saved in shared preferences are copied
     * into matching rows and the preference entries are removed.
     */
    public static void upgradeTableAddColumnOid(@NonNull Context context , @NonNull SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OID);
        SharedPreferences userSharedPreferences = context.getSharedPreferences("PREFERENCES_BOUSER_CACHE", Context.MODE_PRIVATE);
        // Each entry whose key starts with the prefix carries one oid for one order id; entries
        // with any other key are left untouched.
        userSharedPreferences.getAll().forEach((key, value) -> {
            if(key.startsWith(PREF_OID)){
                // Example: the key PREF_OID_IN_COMMAND_A12 yields the order id A12, and its value
                // is written to the oid column of every row whose order_id is A12; with no
                // matching row the update changes nothing.
                String orderId = key.replace(PREF_OID , "");
                ContentValues contentValues = new ContentValues();
                // The value is cast to String, so a matching key that stores any other type throws
                // a ClassCastException here.
                contentValues.put(COLUMN_OID, (String) value);
                db.update(TABLE_NAME, contentValues, COLUMN_ORDER_ID + " = ? " , new String[]{orderId});
                /**
                 * just clean it from shared preferences
                 */
                userSharedPreferences.edit().remove(key).apply();
            }
        });
    }

    private static boolean isContain(String str, String substr) {
        // returns true if str contains substr as a whole word
        return Pattern.compile("\\b" + substr + "\\b").matcher(str).find();
    }

    /**
     * Reports whether the user already has this car. When both vin and order id are set, a row
     * stored under either value counts as a match.
     */
    public synchronized boolean checkCarExists(@NonNull UserCarMergeBO userCarBO)
    {
        Cursor cursor = null;
        boolean isExists = false;
        try
        {
            openDatabase();
            if(!TextUtils.isEmpty(userCarBO.getVin()) && !TextUtils.isEmpty(userCarBO.getOrderId())) {
                // Compares the vin column with both the vin and the order id, so a car whose row
                // is still keyed by its order id is found as well.
                cursor = database.query(TABLE_NAME, new String[] {COLUMN_VIN}, COLUMN_USER_EMAIL + " = ?  AND (" + COLUMN_VIN + " = ?" + " OR " + COLUMN_VIN + " = ? )", new String[] {userCarBO.getUserEmail(), userCarBO.getVin(), userCarBO.getOrderId()}, null, null, null);
            }else {
                cursor = database.query(TABLE_NAME, new String[] {COLUMN_VIN}, COLUMN_USER_EMAIL + " = ?  AND " + COLUMN_VIN + " = ? ", new String[] {userCarBO.getUserEmail(), userCarBO.getVin()}, null, null, null);
            }
            if (cursor != null)
            {
                // Exactly one matching row is required: if the user has one row under the vin and
                // another under the order id, the count is 2 and the result is false.
                isExists = cursor.getCount() == 1;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return isExists;
    }

    /**
     * Adds a new row for the car and returns true when the insert succeeded. A row that already
     * exists for this vin and email breaks the primary key, so the insert fails and false is
     * returned.
     */
    public synchronized boolean insertCar(@NonNull UserCarMergeBO userCarBO){

        if (userCarBO == null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if(userCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if(userCarBO.getVin()== null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : vin parameter cannot be null !");
        }

        try
        {
            openDatabase();
            boolean isCarAddedSuccessfully = false;
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, userCarBO.getVin());
            values.put(COLUMN_USER_EMAIL, userCarBO.getUserEmail());
            values.put(COLUMN_NAME, userCarBO.getName());
            values.put(COLUMN_MODELE, userCarBO.getModel());
            values.put(COLUMN_SHORT_MODEL, userCarBO.getShortModel());
            values.put(COLUMN_MILEAGE, userCarBO.getMileage());
            // New cars always start with status L, which is the status listUserCars filters on,
            // and start unselected until setSelectedCar marks one.
            values.put(COLUMN_STATUS, EnumCarStatus.L.name());
            values.put(COLUMN_SELECTED_CAR, 0);
            values.put(COLUMN_LCDV, userCarBO.getLcdv());
            values.put(COLUMN_URL_VISUEL, userCarBO.getUrlVisuel());
            values.put(COLUMN_IS_ORDER, userCarBO.isOrder() ? 1 : 0);
            values.put(COLUMN_ORDER_ID, userCarBO.getOrderId());
            values.put(COLUMN_OID, userCarBO.getOid());
            values.put(COLUMN_IMMAT, userCarBO.getImmat());
            values.put(COLUMN_SMART_APPS_PROTOCOL, userCarBO.getSmartAppsProtocol());
            if(userCarBO.getProtocolsEligibility() != null){
                // Saved as the list's toString text, for example [A, B]; cursorToUserCarData
                // removes the brackets and splits on commas to read it back.
                values.put(COLUMN_PROTOCOLS_ELIGIBILITY, userCarBO.getProtocolsEligibility().toString());
            }
            values.put(COLUMN_IS_SYNC, userCarBO.isSync() ? 1 : 0);
            values.put(COLUMN_TYPE_VEHICLE, userCarBO.getTypeVehicle());
            if (userCarBO.getWarrantyStartDate() != null) {
                // Dates are saved as epoch milliseconds; when a date is null the column stays
                // NULL, which reads back as 0 and so as a null date.
                values.put(COLUMN_WARRANTY_START_DATE, userCarBO.getWarrantyStartDate().getTime());
            }
            if (userCarBO.getReviewMaxDate() != null) {
                values.put(COLUMN_REVIEW_MAX_DATE, userCarBO.getReviewMaxDate().getTime());
            }
            values.put(COLUMN_REVIEW_SUBMITTED, userCarBO.isReviewSubmitted() ? 1 : 0);
            // A null attributes list is saved as an empty string, and a list is saved as its
            // toString text; both read back through the same bracket stripping.
            values.put(COLUMN_LCDV_ATTRIBUTES,  String.valueOf( userCarBO.getAttributes() ==  null ? "" : userCarBO.getAttributes() ) );

            // SQLiteDatabase.insert returns -1 on failure, including a primary key conflict,
            // rather than throwing.
            if(database.insert(TABLE_NAME, null, values)!=-1){
                isCarAddedSuccessfully = true;
            }

            return isCarAddedSuccessfully;
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * update the stored car (matched by vin or order id) with the given data
     * @param userCarBO
     */
    public synchronized void updateUserCarWithRemote(@NonNull UserCarMergeBO userCarBO){
        // Only email and vin are checked here; the order id is also bound into the WHERE clause
        // below.
        if (userCarBO == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : userCarBO parameter cannot be null !");
        }

        if(userCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : userEmail parameter cannot be null !");
        }

        if(userCarBO.getVin()== null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : vin parameter cannot be null !");
        }

        try
        {
            openDatabase();

            // The new values include the vin itself, so a row matched through its order id is
            // re-keyed under the real vin.
            ContentValues userCarContentValues = toContentValues(userCarBO);

            // Matches the user's row stored under either the vin or the order id; the number of
            // changed rows is not returned to the caller.
            database.update(TABLE_NAME,
                    userCarContentValues,
                    COLUMN_USER_EMAIL + " = ? AND (" + COLUMN_VIN + " = ? OR " + COLUMN_VIN + " = ? )",
                    new String[]{userCarBO.getUserEmail(), userCarBO.getVin(), userCarBO.getOrderId()});

        }finally
        {
            closeDatabase();
        }

    }


    /**
     * Builds the values used by updateUserCarWithRemote. Name, selection and price per liter are
     * not included, so an update keeps their current values, and status is reset to L.
     */
    private ContentValues toContentValues(@NonNull UserCarMergeBO userCarBO) {
        ContentValues userCarContentValues = new ContentValues();
        userCarContentValues.put(COLUMN_VIN, userCarBO.getVin());
        userCarContentValues.put(COLUMN_USER_EMAIL, userCarBO.getUserEmail());
        userCarContentValues.put(COLUMN_MODELE, userCarBO.getModel());
        userCarContentValues.put(COLUMN_SHORT_MODEL, userCarBO.getShortModel());
        userCarContentValues.put(COLUMN_MILEAGE, userCarBO.getMileage());
        userCarContentValues.put(COLUMN_STATUS, EnumCarStatus.L.name());
        userCarContentValues.put(COLUMN_LCDV, userCarBO.getLcdv());
        userCarContentValues.put(COLUMN_URL_VISUEL, userCarBO.getUrlVisuel());
        if(userCarBO.getProtocolsEligibility() != null){
            userCarContentValues.put(COLUMN_PROTOCOLS_ELIGIBILITY, userCarBO.getProtocolsEligibility().toString());
        }
        userCarContentValues.put(COLUMN_IS_ORDER, userCarBO.isOrder() ? 1 : 0);
        userCarContentValues.put(COLUMN_ORDER_ID, userCarBO.getOrderId());
        userCarContentValues.put(COLUMN_OID, userCarBO.getOid());
        userCarContentValues.put(COLUMN_IS_SYNC, userCarBO.isSync() ? 1 : 0);
        userCarContentValues.put(COLUMN_SMART_APPS_PROTOCOL, userCarBO.getSmartAppsProtocol());
        userCarContentValues.put(COLUMN_TYPE_VEHICLE, userCarBO.getTypeVehicle());
        if (userCarBO.getWarrantyStartDate() != null) {
            userCarContentValues.put(COLUMN_WARRANTY_START_DATE, userCarBO.getWarrantyStartDate().getTime());
        }
        if (userCarBO.getReviewMaxDate() != null) {
            userCarContentValues.put(COLUMN_REVIEW_MAX_DATE, userCarBO.getReviewMaxDate().getTime());
        }
        userCarContentValues.put(COLUMN_REVIEW_SUBMITTED, userCarBO.isReviewSubmitted() ? 1 : 0);
        // A null attributes list becomes [] here, while insertCar stores an empty string; both
        // read back as an empty list because only the brackets are stripped.
        userCarContentValues.put(COLUMN_LCDV_ATTRIBUTES,  String.valueOf(userCarBO.getAttributes() == null ?  new ArrayList<>() : userCarBO.getAttributes() ) );
        return userCarContentValues;
    }


    /**
     * update name, smart apps protocol, mileage and price per liter of the car
     * @param userCarBO
     * @return true if at least one row was updated
     */
    public synchronized boolean updateUserCar(@NonNull UserCarMergeBO userCarBO){
        if (userCarBO == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if(userCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if(userCarBO.getVin()== null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : vin parameter cannot be null !");
        }

        try
        {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, userCarBO.getName());
            values.put(COLUMN_SMART_APPS_PROTOCOL, userCarBO.getSmartAppsProtocol());
            values.put(COLUMN_MILEAGE, userCarBO.getMileage());
            values.put(COLUMN_PRICE_PER_LITER, userCarBO.getPricePerLiter());

            // Matches on vin only, not on the order id, so a car still stored under its order id
            // is not updated and the method returns false.
            boolean isCarUpdated = database.update(TABLE_NAME, values, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ", new String[] {userCarBO.getUserEmail(), userCarBO.getVin()}) > 0;

            return isCarUpdated;
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Removes the user's row for this vin and returns true only when exactly one row was deleted;
     * the primary key allows no more than one.
     */
    public synchronized boolean deleteUserCar(@NonNull UserCarMergeBO userCarBO){

        if (userCarBO == null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if(userCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if(userCarBO.getVin()== null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : vin parameter cannot be null !");
        }
        try
        {
            openDatabase();

            boolean isCarDeleted = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ",     new String[] {userCarBO.getUserEmail(), userCarBO.getVin()}) == 1;

            return isCarDeleted;
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Returns the full car for this email and vin, or null when no row matches.
     */
    public synchronized UserCarMergeBO getUserCar(@NonNull String userEmail, @NonNull String carVin)
    {

        if (userEmail == null)
        {
            throw new IllegalArgumentException("Error in method getUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if(carVin == null)
        {
            throw new IllegalArgumentException("Error in method getUserCar (CarDAO) : vin parameter cannot be null !");
        }

        Cursor cursor = null;
        UserCarMergeBO result = null;

        try
        {
            openDatabase();

            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ?  AND " + COLUMN_VIN + " = ? ",
                    new String[] {userEmail, carVin}, null, null, null);

            // When several rows could match, only the first one is read.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                result = cursorToUserCarData(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return result;
    }

    /**
     * Returns the user's car marked as selected, or null when none is marked; a null email returns
     * null without opening the database.
     */
    public synchronized UserCarMergeBO getSelectedCar(String userEmail)
    {
        Cursor cursor = null;
        UserCarMergeBO result = null;
        if (userEmail != null)
        {
            try
            {
                openDatabase();
                // The text 1 is compared with an INTEGER-affinity column, so SQLite converts it
                // and it matches rows where selected_car is stored as 1.
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ?  AND " + COLUMN_SELECTED_CAR + " = ? ", new String[] {userEmail, "1"}, null, null, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    result = cursorToUserCarData(cursor);
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                closeDatabase();
            }
        }
        return result;
    }

    /**
     * Marks one car as selected and clears the flag on the user's other cars, so at most one of
     * them is flagged. A vin that matches none of the listed cars leaves every car unselected.
     */
    public synchronized void setSelectedCar(String userEmail, String vinCar)
    {
        if (userEmail == null)
        {
            throw new IllegalArgumentException("Error in method setSelectedCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if(vinCar == null)
        {
            throw new IllegalArgumentException("Error in method setSelectedCar (CarDAO) : vin parameter cannot be null !");
        }

        // Called before this method's own openDatabase because listUserCars opens and closes the
        // database itself; Java locks are reentrant, so calling this synchronized method from here
        // does not block.
        List<UserCarMergeBO> userCarsList = listUserCars(userEmail);

        try
        {
            openDatabase();

            // Only cars with status L are listed, so rows with any other status keep their current
            // flag.
            for (UserCarMergeBO userCarBO : userCarsList)
            {
                userCarBO.setSelected(userCarBO.getVin().equals(vinCar));

                ContentValues values = new ContentValues();
                // A Boolean in ContentValues is bound as 1 or 0, which is what the integer
                // comparisons in getSelectedCar and cursorToUserCarData expect.
                values.put(COLUMN_SELECTED_CAR, userCarBO.isSelected());
                database.updateWithOnConflict(TABLE_NAME,
                        values,
                        COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ",
                        new String[] {userCarBO.getUserEmail(), userCarBO.getVin()},
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Lists the user's cars with status L; a null email gives an empty list without running a
     * query.
     */
    public synchronized List<UserCarMergeBO> listUserCars(String userEmail)
    {
        List<UserCarMergeBO> resultList = new ArrayList<>();

        Cursor cursor = null;

        try
        {
            openDatabase();

            if (userEmail != null) {
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_STATUS + " = ? ", new String[]{userEmail, EnumCarStatus.L.name()}, null, null, null);
                resultList = cursorToUserCarsList(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }
        return resultList;
    }

    /**
     * Converts every row of the cursor in order; an empty cursor gives an empty list, because
     * after moveToFirst fails isAfterLast is already true and the loop does not run.
     */
    private List<UserCarMergeBO> cursorToUserCarsList(Cursor cursor) {
        List<UserCarMergeBO> userCars = new ArrayList<>();
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                userCars.add(cursorToUserCarData(cursor));
                cursor.moveToNext();
            }
        }
        return userCars;
    }

    private List<UserCarMergeBO> cursorToUserCarsListByCarMaker(Cursor cursor, EnumCarMaker enumCarMaker) {
        List<UserCarMergeBO> userCars = new ArrayList<>();
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserCarMergeBO car = cursorToUserCarData(cursor);
                if (car.getCarMaker() == enumCarMaker) {
                    userCars.add(car);
                }
                cursor.moveToNext();
            }
        }
        return userCars;
    }
    /**
     * Builds one business object from the cursor's current row, finding each column by name, so
     * the cursor must include every column read here, as ALL_COLUMNS does.
     */
    private UserCarMergeBO cursorToUserCarData(Cursor cursor)
    {
        UserCarMergeBO result = new UserCarMergeBO();

        result.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        result.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        result.setModel(cursor.getString(cursor.getColumnIndex(COLUMN_MODELE)));
        result.setShortModel(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_MODEL)));
        // A NULL mileage is read by getLong as 0.
        result.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_MILEAGE)));
        result.setSelected(cursor.getInt(cursor.getColumnIndex(COLUMN_SELECTED_CAR)) > 0);
        result.setLcdv(cursor.getString(cursor.getColumnIndex(COLUMN_LCDV)));
        result.setUrlVisuel(cursor.getString(cursor.getColumnIndex(COLUMN_URL_VISUEL)));
        // The car maker is not stored in the table; it is worked out again from the vin every time
        // a row is read.
        result.assignCarMakerFromVIN(result.getVin());
        result.setImmat(cursor.getString(cursor.getColumnIndex(COLUMN_IMMAT)));
        result.setSmartAppsProtocol(cursor.getString(cursor.getColumnIndex(COLUMN_SMART_APPS_PROTOCOL)));
        result.setIsOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ORDER)) == 1);
        result.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_ID)));
        result.setOid(cursor.getString(cursor.getColumnIndex(COLUMN_OID)));
        String eligibility = cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOLS_ELIGIBILITY));
        List<String> listEligibility = new ArrayList<>();
        if(eligibility != null){
            // Example: the stored text [A, B] becomes A, B, then is split on commas and trimmed
            // into A and B. Stored [] becomes an empty string and gives an empty list.
            String str =  eligibility.replace("[","").replace("]","");
            if(str.length() > 0){
                String[] list = str.split(",");
                for(String protocol : list){
                    listEligibility.add(protocol.trim());
                }
            }
        }
        result.setProtocolsEligibility(listEligibility);
        result.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));
        final String vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN));
        // Each row read starts another lookup in the UIN DAO, so listing n cars makes n of these
        // calls.
        result.setListHeadUnitUIN(userCarUINDAO.listCarUINs(vin));
        result.setTypeVehicle(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_VEHICLE)));
        // getLong returns 0 for NULL, so a missing date and a stored 0 both read back as null.
        long reviewDate = cursor.getLong(cursor.getColumnIndex(COLUMN_REVIEW_MAX_DATE));
        if (reviewDate > 0) {
            result.setReviewMaxDate(new Date(reviewDate));
        } else {
            result.setReviewMaxDate(null);
        }

        long warrantyStartDate = cursor.getLong(cursor.getColumnIndex(COLUMN_WARRANTY_START_DATE));
        if (warrantyStartDate > 0) {
            result.setWarrantyStartDate(new Date(warrantyStartDate));
        } else {
            result.setWarrantyStartDate(null);
        }
        result.setReviewSubmitted(cursor.getInt(cursor.getColumnIndex(COLUMN_REVIEW_SUBMITTED)) == 1);
        String atts = cursor.getString(cursor.getColumnIndex(COLUMN_LCDV_ATTRIBUTES));
        // Brackets are stripped the same way as for eligibility, and the result is split on commas
        // as is, with no trimming. Both the empty string from insertCar and [] from
        // toContentValues end up empty and give an empty list.
        String attsContent = atts == null ? null : atts.replace("[", "").replace("]", "");
        if (TextUtils.isEmpty(attsContent)) {
            result.setAttributes(new ArrayList<>());
        } else {
            // Arrays.asList gives a fixed-size list backed by the split array.
            result.setAttributes(Arrays.asList(attsContent.split(",")));
        }

        return result;
    }

	/**
	 * Looks up rows by vin alone, across every user email, and returns true when the query gives
	 * back a cursor; the number of rows is not checked.
	 */
	public synchronized boolean deleteCarImage(@NonNull String carVin)
    {

        if(carVin== null)
        {
            throw new IllegalArgumentException("Error in method deleteCarImage (CarDAO) : vin parameter cannot be null !");
        }

        Cursor cursor = null;
        boolean result = false;

        try
        {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ",
                    new String[] {carVin}, null, null, null);

            result = cursor != null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return result;
    }

    /**
     * Returns true when any row of any user has this lcdv.
     */
    public synchronized boolean usersOwnCarImage(@NonNull String lcdv){

        if(lcdv== null)
        {
            throw new IllegalArgumentException("Error in method usersOwnCarImage (CarDAO) : vin parameter cannot be null !");
        }

        Cursor cursor = null;

        try
        {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_LCDV + " = ? ",
                    new String[] {lcdv}, null, null, null);

            if(cursor != null && cursor.getCount() > 0){
                return true;
            }
            return false;

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }
    }

    /**
     * Returns true when any row of any user has this vin; unlike isVehiclePresent, the user email
     * is not part of the match.
     */
    public synchronized boolean usersOwnCar(@NonNull String vin){
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    COLUMN_VIN + " = ? ",
                    new String[] {vin},
                    null, null, null);

            if(cursor != null && cursor.getCount() > 0){
                return true;
            }
            return false;

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }
    }

    /**
     * Empty or null email or vin returns false without opening the database; otherwise true when
     * the user has a row for this vin, whatever its status.
     */
    public synchronized boolean isVehiclePresent(String userEmail,String vinCar ){

        if(TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(vinCar)){
            return false;
        }

        boolean isCarExits = false;
        Cursor cursor = null;

        try
        {
            openDatabase();
            cursor = database.query(TABLE_NAME,
                    new String[] {COLUMN_VIN},
                    COLUMN_USER_EMAIL + " = ?  AND " + COLUMN_VIN + " = ? ",
                    new String[]{userEmail, vinCar},
                    null, null, null);

            if (cursor != null){
                if(cursor.getCount()!= 0){
                    isCarExits = true;
                }
            }

        } finally
        {
            if (cursor != null){
                cursor.close();
            }
            closeDatabase();
        }

        return isCarExits;
    }

    /**
     * Not synchronized, unlike most of this class's methods. An empty vin returns false at once.
     */
    public boolean isCarSync(@NonNull  String userEmail, @NonNull  String vinCar){

        if(TextUtils.isEmpty(vinCar)){
            return false;
        }

        boolean isCarSync = false;
        Cursor cursor = null;

        try {
            openDatabase();

            cursor = database.query(
                    TABLE_NAME,
                    new String[] {COLUMN_IS_SYNC},
                    COLUMN_USER_EMAIL + " = ?  AND " + COLUMN_VIN + " = ? ",
                    new String[]{userEmail, vinCar},
                    null, null, null);

            if (cursor != null){
                // With no matching row, moveToFirst fails and reading the column throws; the catch
                // below logs it, and the result stays false.
                cursor.moveToFirst();
                int isSync = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SYNC));
                if(isSync > 0){
                    isCarSync = true;
                }
            }
        } catch (Exception e){
            // Any exception from the query or the read is logged and not rethrown, so the caller
            // gets false.
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate or update CarDAO ");
        } finally {
            if (cursor != null){
                cursor.close();
            }
            closeDatabase();
        }

        return isCarSync;
    }

    /**
     * Returns every vin stored for the user whatever its status, unlike listUserCars, which keeps
     * only status L.
     */
    public List<String> getAllVins(@NonNull String userEmail){
        List<String> vins = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            if(userEmail != null) {
                cursor = database.query(TABLE_NAME, new String[]{COLUMN_VIN}, COLUMN_USER_EMAIL + " = ? ", new String[]{userEmail}, null, null, null);
                vins = cursorToListOfVin(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }
        return vins;
    }

    /**
     * The vin column is NOT NULL, so each value read is a string; empty strings are skipped.
     */
    private List<String> cursorToListOfVin(Cursor cursor) {
        List<String> vins = new ArrayList<>();
        if (cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN));
                if(!vin.isEmpty()){
                    vins.add(vin);
                }
                cursor.moveToNext();
            }
        }
        return vins;
    }
}
