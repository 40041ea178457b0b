/*
 * Stores car trips in the SQLite table Trip, one row per VIN and trip number, and maps each row to
 * a TripBO that carries a start and an end CarInfoBO snapshot. Each query or write method calls
 * openDatabase before using the shared database field inherited from AbstractDAO, and calls
 * closeDatabase when done, mostly from a finally block. The list and count queries keep only trips
 * at or above the distance and consumption thresholds, or only those below them for the invalid
 * counts, and append an optional category fragment built by getCategoriesQueryAndParam. Inserts
 * build their values in tripBOtoContentValues, which first reads any stored row for the same key
 * through getTripById.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.bta.GeoUtils;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * All SQL here is assembled from the column constants below, so renaming a constant changes both
 * the create statement and every query, while tables already created on a device keep their old
 * column names.
 */
public class TripDAO extends AbstractDAO {
    public static final String TABLE_NAME = "Trip";
    public static final String COLUMN_TRIP_NUMBER = "tripNumber";
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TRAVEL_TIME = "travelTime";
    protected static final String COLUMN_START_MILEAGE = "startMileage";
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";
    protected static final String COLUMN_END_DATE_TIME = "endDateTime";
    protected static final String COLUMN_END_MILEAGE = "endMileAge";
    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";
    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";
    protected static final String COLUMN_SOURCE = "source";
    protected static final String COLUMN_CATEGORY_ID = "categoryId";
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";
    /**
     * Composite primary key: a VIN and a trip number identify one row, which is why the inserts
     * below can ignore a conflict to skip a trip that is already stored.
     */
    private static final String PK_COLUMN = COLUMN_VIN+ ", " + COLUMN_TRIP_NUMBER;
    /**
     * Both thresholds are passed as bound string arguments, and SQLite compares them numerically
     * against the numeric columns: a trip counts as valid when distance >= 0.2 and consumption >=
     * 0, and as invalid when either is below its threshold.
     */
    public static final String TRIPS_MIN_DISANCE = "0.2";
    public static final String TRIPS_MIN_CONSUMPTION = "0";
    /**
     * The %s receives the comma-joined category ids written straight into the SQL, so the category
     * fragment adds no placeholders and callers' selectionArgs stay unchanged.
     */
    protected static final String CATEGORIES_FILTER_QUERY = "categoryId IN (%s)";
    /**
     * Used so that rows whose category was never set still match when the caller asks for the
     * uncategorized values 0 or -1.
     */
    protected static final String CATEGORIES_NULL_FILTER_QUERY = "categoryId IS NULL";

    /**
     * Maintenance and category default to -1, price per liter to 0 and source to 'BTA';
     * tripBOtoContentValues never writes source, so each inserted row gets 'BTA'. The altitude and
     * PQI columns are neither written nor read by this class.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "(" + COLUMN_VIN + " TEXT NOT NULL, " + COLUMN_TRIP_NUMBER
            + " INTEGER " + "," + COLUMN_TRAVEL_TIME + " INTEGER " + "," + COLUMN_DISTANCE + " INTEGER " + "," + COLUMN_TRIP_FUEL_CONSUMPTION
            + " INTEGER" + "," + COLUMN_START_DATE_TIME + " INTEGER " + "," + COLUMN_START_MILEAGE
            + " INTEGER " + "," + COLUMN_START_POSITION_PQI + " INTEGER " + "," + COLUMN_START_POSITION_LATITUDE + " INTEGER "
            + "," + COLUMN_START_POSITION_LONGITUDE + " INTEGER " + "," + COLUMN_START_POSITION_ALTITUDE + " INTEGER " + ","
            + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT " + "," + COLUMN_END_DATE_TIME + " INTEGER " + "," + COLUMN_END_MILEAGE
            + " INTEGER " + "," + COLUMN_END_POSITION_PQI + " INTEGER " + "," + COLUMN_END_POSITION_LATITUDE + " INTEGER "
            + "," + COLUMN_END_POSITION_LONGITUDE + " INTEGER " + "," + COLUMN_END_POSITION_ALTITUDE + " INTEGER " + ","
            + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT " + "," + COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER " + ","
            + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER " + "," + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT " + ","
            + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 " + "," + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 " + ","
            + COLUMN_MAINTENANCE_PASSED + " INTEGER " + "," + COLUMN_FUEL_LEVEL + " INTEGER "
            + "," + COLUMN_FUEL_AUTONOMY + " INTEGER " + "," + COLUMN_OTHER_ENERGY_TYPE + " INTEGER " + ","
            + COLUMN_OTHER_ENERGY_LEVEL + " INTEGER " + "," + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER "   + "," + COLUMN_CATEGORY_ID +  " INTEGER DEFAULT -1 "
            + "," + COLUMN_PRICE_PER_LITER +  " INTEGER DEFAULT 0 " + ","   + COLUMN_SOURCE +  " TEXT DEFAULT 'BTA' "
            +",PRIMARY KEY ("+ PK_COLUMN +"));";

    /**
     * Projection for every query mapped through cursorToTripBO, which looks columns up by name, so
     * their order does not matter; any column it reads must be listed here, or getColumnIndex
     * returns -1 and the cursor read fails.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_VIN,
            COLUMN_TRIP_NUMBER,
            COLUMN_TRAVEL_TIME,
            COLUMN_DISTANCE,
            COLUMN_TRIP_FUEL_CONSUMPTION,
            COLUMN_START_DATE_TIME,
            COLUMN_START_MILEAGE,
            COLUMN_START_POSITION_PQI,
            COLUMN_START_POSITION_LATITUDE,
            COLUMN_START_POSITION_LONGITUDE,
            COLUMN_START_POSITION_ALTITUDE,
            COLUMN_START_POSITION_ADDRESS_TEXT,
            COLUMN_END_DATE_TIME,
            COLUMN_END_MILEAGE,
            COLUMN_END_POSITION_PQI,
            COLUMN_END_POSITION_LATITUDE,
            COLUMN_END_POSITION_LONGITUDE,
            COLUMN_END_POSITION_ALTITUDE,
            COLUMN_END_POSITION_ADDRESS_TEXT,
            COLUMN_DESTINATION_POSITION_LATITUDE,
            COLUMN_DESTINATION_POSITION_LONGITUDE,
            COLUMN_DESTINATION_ADDRESS_TEXT,
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE,
            COLUMN_MAINTENANCE_PASSED,
            COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY,
            COLUMN_OTHER_ENERGY_TYPE,
            COLUMN_OTHER_ENERGY_LEVEL,
            COLUMN_OTHER_ENERGY_AUTONOMY,
            COLUMN_CATEGORY_ID,
            COLUMN_PRICE_PER_LITER,
            COLUMN_SOURCE

    };
    /**
     * Only the end-of-trip snapshot used by getCarInfoFromLastTrip; it has no start or duration
     * columns, so a cursor built with it cannot go through cursorToTripBO.
     */
    private static final String[] CAR_INFO_END_COLUMNS = {
            COLUMN_VIN,
            COLUMN_TRIP_NUMBER,
            COLUMN_END_DATE_TIME,
            COLUMN_END_MILEAGE,
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE,
            COLUMN_MAINTENANCE_PASSED,
            COLUMN_END_POSITION_LONGITUDE,
            COLUMN_END_POSITION_LATITUDE,
            COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY,
            COLUMN_CATEGORY_ID,
            COLUMN_PRICE_PER_LITER,
            COLUMN_SOURCE,

    };
    public TripDAO(Context context) {
        super(context);
    }

    /**
     * Maps every row of the cursor in order and leaves closing the cursor to the caller; a null
     * cursor gives an empty list.
     */
    protected List<TripBO> cursorToTripBOList(Cursor cursor) {
        List<TripBO> tripBOList = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and the cursor already sits after the last row,
            // so the loop does not run and the list stays empty.
            cursor.moveToFirst();
            // go over each row, build TripBO and add it to list
            while (!cursor.isAfterLast()) {
                TripBO tripBO = cursorToTripBO(cursor);
                tripBOList.add(tripBO);
                cursor.moveToNext();
            }

        }
        return tripBOList;
    }

    /**
     * Reads the row at the cursor's current position without moving it; the cursor must carry
     * every column named below, as ALL_COLUMNS does.
     */
    private TripBO cursorToTripBO(Cursor cursor) {
        TripBO tripBO = new TripBO();
                tripBO.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
                tripBO.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                tripBO.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                // travelTime is stored in milliseconds (end time minus start time, see
                // tripBOtoContentValues) and integer division turns it into seconds: 125999 ms
                // gives a length of 125.
                tripBO.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000);
                tripBO.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
                tripBO.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));
                CarInfoBO carInfoStart = new CarInfoBO();
                carInfoStart.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                carInfoStart.setDateInfo(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME))));
                carInfoStart.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
                // The maintenance columns exist once per row, so the start and the end snapshot
                // get the same values, namely those written from the end snapshot on insert.
                carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
                carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
                carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
                // Fuel level and autonomy also have only one column each, written from the end
                // snapshot, so the start snapshot repeats the end values.
                carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));

                tripBO.setCarInfoStart(carInfoStart);
                CarInfoBO carInfoEnd = new CarInfoBO();
                carInfoEnd.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                carInfoEnd.setDateInfo(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME))));
                carInfoEnd.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
                carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
                tripBO.setCarInfoEnd(carInfoEnd);
                // Category -1 is the schema default and means no category was chosen; 0 and NULL
                // are treated the same way by getCategoriesQueryAndParam.
                tripBO.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                tripBO.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return tripBO;
    }

    /**
     * Lists the valid trips of one car, newest start first, optionally limited to categories; a
     * null VIN is rejected before the database is opened, and a null or empty category list means
     * no category filter.
     */
    public List<TripBO> getAllTrips(String carID, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        Cursor cursor = null;
        openDatabase();
        try {
            List<TripBO> tripBOs = null;
            // The order must match the three placeholders in the selection: VIN, minimum distance,
            // minimum consumption; the category fragment adds none.
            String[] selectionArgs = { carID, TRIPS_MIN_DISANCE, TRIPS_MIN_CONSUMPTION };
            // startDateTime > 0 also drops rows whose start time is zero or NULL.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_START_DATE_TIME+ "> 0 AND " + COLUMN_DISTANCE + " >= ? AND " + COLUMN_TRIP_FUEL_CONSUMPTION + " >= ? " +
                    getCategoriesQueryAndParam(categoryIds), selectionArgs, null, null, COLUMN_START_DATE_TIME + " DESC");
            tripBOs = cursorToTripBOList(cursor);
            return tripBOs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * Counts the trips that pass the same distance and consumption thresholds as getAllTrips; this
     * filter has no startDateTime > 0 condition, so rows with a zero start time are counted as
     * well.
     */
    public int countAllTrips(String carID, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        long count = 0;
        openDatabase();
        try {
            String[] selectionArgs = { carID, TRIPS_MIN_DISANCE, TRIPS_MIN_CONSUMPTION };
            count = DatabaseUtils.longForQuery(database, "SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + String.format(Locale.ENGLISH, "%s = ? AND %s >= ? AND %s >= ? %s", COLUMN_VIN,
                    COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, getCategoriesQueryAndParam(categoryIds)), selectionArgs);

        } finally {
            closeDatabase();
        }

        // The SQL count is a long and is narrowed to int here.
        return (int) count;
    }

    /**
     * Counts trips below either threshold, the complement of countAllTrips for the same car and
     * categories.
     */
    public int countAllInvalidTrips(String carID, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        long count = 0;
        openDatabase();
        try {
            String[] selectionArgs = { carID, TRIPS_MIN_DISANCE, TRIPS_MIN_CONSUMPTION };
            // A row with NULL distance or consumption makes both comparisons unknown, so it is
            // counted neither here nor by countAllTrips.
            count = DatabaseUtils.longForQuery(database, "SELECT COUNT (*) FROM " + TABLE_NAME  +" WHERE "+ String.format(Locale.ENGLISH, "%s = ? AND (%s < ? OR %s < ?) %s", COLUMN_VIN,
                    COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, getCategoriesQueryAndParam(categoryIds)), selectionArgs);
        } finally {
            closeDatabase();
        }

        return (int) count;
    }

    /**
     * True as soon as any row exists for the VIN, with no threshold, date or category filter; the
     * cursor is closed by try-with-resources before the database is closed.
     */
    public Boolean isTripsPresent(String carID) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        this.openDatabase();
        try {
            try (Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_VIN}, COLUMN_VIN + " = ?", new String[]{carID}, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            }
        } finally {
            closeDatabase();
        }
        return false;
    }

    /**
     * Lists valid trips whose start time lies in the given range, newest first; both dates must be
     * non-null, since getTime is called on them.
     */
    public List<TripBO> getTripsByDates(String carID, Date startDate, Date endDate, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        Cursor cursor = null;
        openDatabase();
        try {
            List<TripBO> tripBOs = null;
            // Placeholder order: VIN, minimum distance, minimum consumption, range start, range
            // end, matching the format string below.
            String[] selectionArgs = { carID,
                    TRIPS_MIN_DISANCE,
                    TRIPS_MIN_CONSUMPTION, String.valueOf(startDate.getTime()),
                    String.valueOf(endDate.getTime()) };
            // BETWEEN includes both ends, so a trip starting exactly at endDate's millisecond is
            // still returned.
            String query = String.format(Locale.ENGLISH,
                    "%s = ? AND %s >= ? AND %s >= ? AND (%s BETWEEN ? AND ? ) %s", COLUMN_VIN,
                    COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, COLUMN_START_DATE_TIME, getCategoriesQueryAndParam(categoryIds));

            cursor = database.query(TABLE_NAME, ALL_COLUMNS, query, selectionArgs, null, null, COLUMN_START_DATE_TIME + " DESC");
            tripBOs = cursorToTripBOList(cursor);
            return tripBOs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * Same selection and arguments as getTripsByDates, returning the count instead of the rows.
     */
    public int countTripsByDates(String carID, Date startDate, Date endDate, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        long count = 0;
        openDatabase();
        try {
            String[] selectionArgs = { carID,
                    TRIPS_MIN_DISANCE,
                    TRIPS_MIN_CONSUMPTION, String.valueOf(startDate.getTime()),
                    String.valueOf(endDate.getTime()) };
            String query = String.format(Locale.ENGLISH,
                    "%s = ? AND %s >= ? AND %s >= ? AND  (%s BETWEEN ? AND ? ) %s", COLUMN_VIN,
                    COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, COLUMN_START_DATE_TIME, getCategoriesQueryAndParam(categoryIds));
            count = DatabaseUtils.longForQuery(database, "SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE "+ query, selectionArgs);

        } finally {
            closeDatabase();
        }

        return (int) count;
    }

    /**
     * Counts trips in the date range that fall below either threshold, the complement of
     * countTripsByDates within that range.
     */
    public int countInvalidTripsByDates(String carID, Date startDate, Date endDate, List<Integer> categoryIds) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        long count = 0;
        openDatabase();
        try {
            String[] selectionArgs = { carID,
                    TRIPS_MIN_DISANCE,
                    TRIPS_MIN_CONSUMPTION, String.valueOf(startDate.getTime()),
                    String.valueOf(endDate.getTime()) };
            String query = String.format(Locale.ENGLISH,
                    "%s = ? AND (%s < ? OR %s < ?) AND (%s BETWEEN ? AND ? ) %s", COLUMN_VIN,
                    COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, COLUMN_START_DATE_TIME, getCategoriesQueryAndParam(categoryIds));
            count = DatabaseUtils.longForQuery(database, "SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + query, selectionArgs);
        } finally {
            closeDatabase();
        }

        return (int) count;
    }

    /**
     * Builds an SQL fragment that begins with " AND", meant to be appended after a caller's last
     * condition; a null or empty list gives an empty string and no category filter. Duplicate ids
     * collapse in the HashSet.
     */
    private String getCategoriesQueryAndParam(List<Integer> categoryIds) {
        String categoryQueryFilter = "";
        if (categoryIds != null && categoryIds.size() > 0) {
            HashSet<Integer> categories = new HashSet<>(categoryIds);
            // 0 and -1 both stand for no category, so asking for either one also matches NULL
            // rows, and both ids are added to the set so that each of the two stored forms
            // matches.
            if (categories.contains(0) || categories.contains(-1) ) {
                categoryQueryFilter = String.format("%s AND (%s", categoryQueryFilter, CATEGORIES_NULL_FILTER_QUERY);
                if (!categories.contains(-1) ) {
                    categories.add(-1);
                }
                if (!categories.contains(0) ) {
                    categories.add(0);
                }
            }
            // The filter is non-empty only when the NULL branch ran, and then the form that closes
            // its parenthesis is chosen. Example: [3, 5] gives " AND categoryId IN (3,5)", while
            // [0, 3] gives " AND (categoryId IS NULL OR categoryId IN (...))" listing 0, 3 and -1
            // in whatever order the set yields.
            categoryQueryFilter = String.format(categoryQueryFilter != "" ? "%s OR %s)" : "%s AND %s", categoryQueryFilter, String.format(CATEGORIES_FILTER_QUERY, categories.stream().map(String::valueOf).collect(Collectors.joining(","))));

        }
        return categoryQueryFilter;
    }


    /**
     * Returns the single trip with this key, or null when no row matches or the query throws; the
     * exception is logged rather than rethrown.
     */
    public TripBO getTripById(String carID, long idTrip) {
        openDatabase();
        TripBO tripBO = null;
        Cursor cursor = null;
        try {

            String[] selectionArgs = {carID, String.valueOf(idTrip)};

            cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", selectionArgs, null, null, null);
            // The primary key allows at most one match, so any other count leaves the result null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve information from vehicle = " + carID  + " and idTrip = " + idTrip );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }

    /**
     * Takes the end snapshot of the car's trip with the latest start time, without threshold
     * filters, and returns null when the car has no trips or the read fails.
     */
    public CarInfoBO getCarInfoFromLastTrip(String carID) {
        openDatabase();
        CarInfoBO carInfoBO = null;
        Cursor cursor = null;
        try {
            String[] selectionArgs = {carID};

            cursor = this.database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", selectionArgs, null, null, COLUMN_START_DATE_TIME + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                carInfoBO = new CarInfoBO();

                carInfoBO.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfoBO.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                carInfoBO.setDateInfo(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME))));
                carInfoBO.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfoBO.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoBO.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoBO.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfoBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfoBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                // Fuel level and autonomy are read as short here, while cursorToTripBO reads the
                // same columns as float.
                carInfoBO.setFuelLevel(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfoBO.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));

            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve information from last trip from database=>");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfoBO;
    }

    /**
     * Returns the trip with the latest start time whose distance is zero or more, without the
     * thresholds of getAllTrips; null when none matches or the query throws.
     */
    public TripBO getLastTrip(String carID) {
        openDatabase();
        Cursor cursor = null;
        TripBO tripBO = null;
        try {
            String[] selectionArgs = {carID};
            String orderBy = COLUMN_START_DATE_TIME + " DESC";
            String limit = String.valueOf(1);
            // distance >= 0 leaves out rows with a negative or NULL distance.
            String selection = COLUMN_VIN + " = ? AND " + COLUMN_DISTANCE + " >= 0";
             cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, orderBy, limit);


            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve information from last trip from database=>");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }

    /**
     * Mirror of getLastTrip with ascending order, so the earliest-starting trip with a
     * non-negative distance is returned.
     */
    public TripBO getFirstTrip(String carID) {
        openDatabase();
        Cursor cursor = null;
        TripBO tripBO = null;
        try {
            String[] selectionArgs = {carID};
            String orderBy = COLUMN_START_DATE_TIME + " ASC";
            String limit = String.valueOf(1);
            String selection = COLUMN_VIN + " = ? AND " + COLUMN_DISTANCE + " >= 0";

            cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, orderBy, limit);


            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve information from last trip from database=>");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }
    /**
     * Reads where the car's latest-starting trip ended; a location is returned only if that row
     * has a non-empty address or coordinates that GeoUtils accepts, otherwise null.
     */
    public LocationBO getEndPositionOfLastTrip(String carID) {

        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        LocationBO location = null;
        Cursor cursor = null;
        try {

            cursor =  database.query(
                    TABLE_NAME,
                    new String[]{ COLUMN_END_DATE_TIME, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?",
                    new String[]{carID},
                    null,
                    null,
                    COLUMN_START_DATE_TIME + " DESC",
                    String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE));

                // Either an address or valid coordinates is enough, so a location may carry an
                // address with coordinates GeoUtils rejects, or coordinates with no address.
                if (!TextUtils.isEmpty(address) || GeoUtils.Companion.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    location.setDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME))));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve last location from database=>");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return location;
    }

    /**
     * Like getEndPositionOfLastTrip but reads the destination columns of the latest-starting trip;
     * null when there is no trip or neither a destination address nor valid destination
     * coordinates is stored.
     */
    public LocationBO getDestinationOfLastTrip(String carID) {

        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        LocationBO location = null;
        Cursor cursor = null;
        openDatabase();
        try {
            cursor = database.query(
                    TABLE_NAME,
                    new String[]{COLUMN_END_DATE_TIME, COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?",
                    new String[]{carID},
                    null,
                    null,
                    COLUMN_START_DATE_TIME + " DESC",
                    String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE));

                if (!TextUtils.isEmpty(address) || GeoUtils.Companion.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    // The date comes from the trip's end time, since no destination time is
                    // stored.
                    location.setDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME))));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
                }
                cursor.close();
            }


        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve last destination from database=>");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return location;
    }

    /**
     * Returns the number of rows removed, 0 or 1 given the primary key.
     */
    public int deleteTrip(String carID, long idTrip) {
        int result = 0;
        openDatabase();
        result = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?",
                new String[]{carID, String.valueOf(idTrip)});
        closeDatabase();
        return result;
    }

    /**
     * Issues one delete per trip number and returns those that actually removed a row; a repeated
     * number is added once, since its second delete finds nothing. An exception stops the loop and
     * the numbers deleted so far are returned.
     */
    public List<Long> deleteListOfTrips(String carId, List<Long> idTrips) {
        int result = 0;
        List<Long> deletedTrips = new ArrayList<>();
        openDatabase();
        try {
            for(Long tripNumber: idTrips) {
                result = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?",
                        new String[]{carId, String.valueOf(tripNumber)});
                // Each delete runs on its own, with no transaction, so deletions before a failure
                // stay in place.
                if (result > 0) {
                    deletedTrips.add(tripNumber);
                }
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, e.getMessage());
        } finally {
            closeDatabase();

        }

        return deletedTrips;
    }

    /**
     * Removes every trip of the car and returns how many rows were removed.
     */
    public int deleteAllTrips(String carID) {
        int result = 0;
        openDatabase();
        result = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? ",
                new String[]{carID});
        closeDatabase();
        return result;
    }

    /**
     * Changes only category, price per liter and, when non-empty, the start and end addresses of
     * the row with the BO's VIN and trip number; all other columns keep their stored values.
     */
    public void updateTrip(TripBO tripBO) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY_ID, tripBO.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, tripBO.getPricePerLiter());
        // A missing snapshot or an empty address leaves the stored address untouched instead of
        // blanking it.
        if (tripBO.getCarInfoStart() != null && !TextUtils.isEmpty(tripBO.getCarInfoStart().getAddress())) {
            values.put(COLUMN_START_POSITION_ADDRESS_TEXT, tripBO.getCarInfoStart().getAddress());
        }
        if (tripBO.getCarInfoEnd() != null && !TextUtils.isEmpty(tripBO.getCarInfoEnd().getAddress())) {
            values.put(COLUMN_END_POSITION_ADDRESS_TEXT, tripBO.getCarInfoEnd().getAddress());
        }

        try {
            // Exceptions from the update are not caught here and reach the caller after the
            // database is closed; an unknown key updates nothing.
            database.updateWithOnConflict(TABLE_NAME, values,
                    String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER),
                    new String[] {tripBO.getCarID(), String.valueOf(tripBO.getIdTrip())}, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
    }

    /**
     * With both dates present, returns trips of exactly one category whose start time lies in the
     * inclusive range, newest first, with no distance or consumption thresholds; if either date is
     * null it falls back to getTripsByCategory.
     */
    public List<TripBO> getTripsByDatesAndCategory(String carID, Date startDate, Date endDate, Integer categoryId) {
        if(startDate != null && endDate != null){
            if (carID == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
            openDatabase();
            // The single id is bound to IN (?), which amounts to equality, so 0 or -1 is not
            // widened to NULL rows as in getCategoriesQueryAndParam; categoryId must be non-null
            // for toString.
            try (Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ?)  AND %s IN (?)",
                            COLUMN_VIN, COLUMN_START_DATE_TIME, COLUMN_CATEGORY_ID),
                    new String[]{carID, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime()),
                            categoryId.toString()}, null, null, COLUMN_START_DATE_TIME + " DESC")) {
                return cursorToTripBOList(cursor);
            } finally {
                closeDatabase();
            }
        }
        else {
            // Without a complete date range, the result covers all dates.
            return getTripsByCategory(carID, categoryId);
        }
    }

    /**
     * Returns all trips of one category with a positive start time, newest first, with no distance
     * or consumption thresholds.
     */
    public List<TripBO> getTripsByCategory(String carID, Integer categoryId) {
        if (carID == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        // The category id is written into the SQL by String.format instead of being bound, so
        // selectionArgs holds only the VIN.
        try (Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)",
                        COLUMN_VIN, COLUMN_CATEGORY_ID, categoryId) + " AND  " + COLUMN_START_DATE_TIME +"> 0",
                new String[]{carID}, null, null, COLUMN_START_DATE_TIME + " DESC")) {
            return cursorToTripBOList(cursor);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Moves every trip of the car that used the deleted category back to -1, the uncategorized
     * value; failures are logged and swallowed.
     */
    public void deleteCategoryForTrips(String carID, int deletedCategoryId) {
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            // -1 matches the schema default, so these trips are grouped with never-categorized
            // ones by getCategoriesQueryAndParam.
            values.put(COLUMN_CATEGORY_ID, -1);
            database.updateWithOnConflict(TABLE_NAME, values, String.format(Locale.ENGLISH,
                    "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_CATEGORY_ID),
                    new String[] {carID, String.valueOf(deletedCategoryId)},
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected error =>" );
        } finally {
            closeDatabase();
        }
    }

    /**
     * Requires non-null start and end snapshots with non-null dates; otherwise getTime throws,
     * which insertTrip and bulkInsertTripBOs catch and log.
     */
    private ContentValues tripBOtoContentValues(TripBO tripBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, tripBO.getCarID());
        values.put(COLUMN_TRIP_NUMBER, tripBO.getIdTrip());
        CarInfoBO carInfoStart = tripBO.getCarInfoStart();
        CarInfoBO carInfoEnd = tripBO.getCarInfoEnd();
        values.put(COLUMN_START_DATE_TIME, carInfoStart.getDateInfo().getTime());
        values.put(COLUMN_DISTANCE, tripBO.getDistance());
        values.put(COLUMN_TRIP_FUEL_CONSUMPTION, tripBO.getConsumption());
        values.put(COLUMN_START_MILEAGE, carInfoStart.getMileage());
        values.put(COLUMN_START_POSITION_LATITUDE, carInfoStart.getLatitude());
        values.put(COLUMN_START_POSITION_LONGITUDE, carInfoStart.getLongitude());
        values.put(COLUMN_START_POSITION_ADDRESS_TEXT, carInfoStart.getAddress());
        values.put(COLUMN_END_DATE_TIME, carInfoEnd.getDateInfo().getTime());
        values.put(COLUMN_END_MILEAGE, carInfoEnd.getMileage());
        values.put(COLUMN_END_POSITION_LATITUDE, carInfoEnd.getLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, carInfoEnd.getLongitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, carInfoEnd.getAddress());
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, carInfoEnd.getDestinationLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, carInfoEnd.getDestinationLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, carInfoEnd.getDestinationAddress());
        // Stored in milliseconds: a start of 1000000 and an end of 1600000 give 600000, which
        // cursorToTripBO reads back as a length of 600 seconds.
        values.put(COLUMN_TRAVEL_TIME, carInfoEnd.getDateInfo().getTime() - carInfoStart.getDateInfo().getTime());
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDistance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDays());
        values.put(COLUMN_MAINTENANCE_PASSED, carInfoEnd.isMaintenancePassed() ? 1 : 0);
        // Only the end snapshot's fuel values are saved; the start snapshot's are not stored.
        values.put(COLUMN_FUEL_LEVEL, carInfoEnd.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, carInfoEnd.getFuelAutonomy());
        // keep the category and price already stored for this trip, if any
        TripBO existingTripBO = getTripById(tripBO.getCarID(), tripBO.getIdTrip());
        // This is reached after the caller has already opened the database, and getTripById makes
        // its own openDatabase and closeDatabase calls. With no stored row, the BO's category and
        // a price of 0 are used.
        values.put(COLUMN_CATEGORY_ID, existingTripBO == null ? tripBO.getCategoryId() : existingTripBO.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, existingTripBO == null ? 0 : existingTripBO.getPricePerLiter());
        return values;
    }

    /**
     * @return list of trip Number inserted
     */
    public List<Long> bulkInsertTripBOs(List<TripBO> tripBOs) {
        // Inserts all trips in one transaction and returns the trip numbers of rows actually
        // added; trips already stored are skipped without error. An exception rolls back the whole
        // batch and the returned list is emptied.
        List<Long> tripNumbers = new ArrayList<>();
        boolean transactionStarted = false;
        try {
            openDatabase();
            database.beginTransaction();
            transactionStarted = true;
            for(TripBO tripBO: tripBOs) {
                ContentValues values = tripBOtoContentValues(tripBO);
                // With CONFLICT_IGNORE a duplicate key makes insertWithOnConflict return -1, so
                // only new rows, whose row id is positive, are reported.
                if (database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0) {
                    tripNumbers.add(tripBO.getIdTrip());
                }
            }
            // Committed only if the loop finished; if anything threw before this line,
            // endTransaction rolls back every insert of the batch.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, ex.getMessage());
            // The rows were rolled back, so none of the collected numbers stays valid.
            tripNumbers.clear();
        } finally {
            // endTransaction is called only when beginTransaction succeeded, so a failure in
            // openDatabase or beginTransaction does not end a transaction that was never started.
            if (transactionStarted) {
                database.endTransaction();
            }
            closeDatabase();
        }
        MyMLogger.INSTANCE.d("Nb of rows inserted = " + tripNumbers.size() );
        return tripNumbers;
    }


    /**
     * Returns 1 when a new row was added and 0 when the key already existed or any step threw, the
     * exception being logged.
     */
    public int insertTrip(TripBO tripBO) {
        int result = 0;
        try {
            openDatabase();
            ContentValues values = tripBOtoContentValues(tripBO);
            if (database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0) {
                result = 1;
            }
        } catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, "Unexpected error =>" );
        } finally {
            closeDatabase();
        }
        return result;
    }
}
