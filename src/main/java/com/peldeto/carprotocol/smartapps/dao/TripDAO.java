/*
 * Stores and reads trips in one SQLite table keyed by (vin, tripNumber), taking the database from
 * SmartAppsDatabaseHelper on every call. Writes pass through toValues, which turns a Trip into
 * column values. Every read passes through query, which builds one TripBO per row and uses
 * toCarInfo twice to build its start and end snapshots. The lookups differ only in the selection,
 * arguments and ORDER BY text they hand to query, and single-result lookups take the first element
 * or null. Apart from the Context, the DAO keeps no state.
 */
package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLite access to the Trip table of the SmartApps database. A trip is identified by its vehicle
 * and trip number.
 */
public class TripDAO {

    /**
     * The composite primary key makes a second row with the same vin and tripNumber a constraint
     * violation. insertTrip reports it as ObjectAlreadyExistsException, and bulkInsertTrips skips
     * that row. toValues never puts categoryId, pricePerLiter or source, so a new row takes the
     * defaults -1, 0 and 'SMARTAPPS' until updateTrip sets the first two.
     */
    public static final String SQL_CREATE_TABLE = "create table Trip(vin TEXT NOT NULL, tripNumber INTEGER, travelTime INTEGER, "
            + "distance REAL, tripFuelConsumption REAL, startDateTime INTEGER, startMileage REAL, startPositionPQI INTEGER, "
            + "startPositionLatitude REAL, startPositionLongitude REAL, startPositionAltitude INTEGER, startPositionAddressText TEXT, "
            + "endDateTime INTEGER, endMileAge REAL, endPositionPQI INTEGER, endPositionLatitude REAL, endPositionLongitude REAL, "
            + "endPositionAltitude INTEGER, endPositionAddressText TEXT, endPositionAddressTextLength INTEGER DEFAULT 0, "
            + "destinationPositionLatitude REAL, destinationPositionLongitude REAL, destinationAddressText TEXT, "
            + "destinationPositionAddressTextLength INTEGER DEFAULT 0, distanceToNextMaintenance INTEGER DEFAULT -1, "
            + "daysUntilNextMaintenance INTEGER DEFAULT -1, maintenancePassed INTEGER, fuelLevel INTEGER, fuelAutonomy INTEGER, "
            + "otherEnergyType INTEGER, otherEnergyLevel INTEGER, otherEnergyAutonomy INTEGER, categoryId INTEGER DEFAULT -1, "
            + "pricePerLiter REAL DEFAULT 0, source TEXT DEFAULT 'SMARTAPPS', PRIMARY KEY (vin, tripNumber));";

    /**
     * Only kept to look up the database on each call.
     */
    private final Context context;

    public TripDAO(Context context) {
        this.context = context;
    }

    /**
     * The database holding the table: the SmartApps one
     */
    protected SQLiteDatabase getDatabase() {
        // Every method reaches the table through this method, so a subclass that overrides it
        // changes the database used by all of them.
        return SmartAppsDatabaseHelper.getDatabase(context);
    }

    /**
     * @return the row id of the trip inserted, -1 on failure
     * @throws ObjectAlreadyExistsException the trip (vin, tripNumber) is already stored
     */
    public long insertTrip(Trip trip) throws ObjectAlreadyExistsException {
        final SQLiteDatabase db = getDatabase();
        try {
            // insertOrThrow raises SQLiteConstraintException on any constraint failure. With this
            // schema that means a duplicate (vin, tripNumber) or a null vin, and both are reported
            // as already existing.
            return db.insertOrThrow("Trip", null, toValues(trip));
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("Trip " + trip.getTripNumber() + " of " + trip.getVin() + " already exists");
        }
    }

    /**
     * Inserts the trips in one transaction, skipping those already stored
     *
     * @return the number of trips inserted
     */
    public int bulkInsertTrips(List<? extends Trip> trips) {
        final SQLiteDatabase db = getDatabase();
        int inserted = 0;
        // All inserts of the call commit together or not at all.
        db.beginTransaction();
        try {
            for (Trip trip : trips) {
                // With CONFLICT_IGNORE a duplicate row is skipped and -1 is returned, so only new
                // rows are counted. For example, 5 trips of which 2 are already stored return 3.
                if (db.insertWithOnConflict("Trip", null, toValues(trip), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    inserted++;
                }
            }
            // This is reached only if no insert threw. Otherwise endTransaction rolls back every
            // insert of this call, including the counted ones.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    /**
     * Booleans are written as 1 or 0, which matches the == 1 test in toCarInfo. Columns not put
     * here take their table default, or NULL if they have none.
     */
    private static ContentValues toValues(Trip trip) {
        final ContentValues values = new ContentValues();
        values.put("vin", trip.getVin());
        values.put("tripNumber", trip.getTripNumber());
        values.put("travelTime", trip.getTravelTime());
        values.put("distance", trip.getDistance());
        values.put("tripFuelConsumption", trip.getTripFuelConsumption());
        values.put("startDateTime", trip.getStartDateTime());
        values.put("startMileage", trip.getStartMileage());
        values.put("startPositionPQI", trip.getStartPositionPQI());
        values.put("startPositionLatitude", trip.getStartPositionLatitude());
        values.put("startPositionLongitude", trip.getStartPositionLongitude());
        values.put("startPositionAltitude", trip.getStartPositionAltitude());
        values.put("endDateTime", trip.getEndDateTime());
        values.put("endMileAge", trip.getEndMileAge());
        values.put("endPositionPQI", trip.getEndPositionPQI());
        values.put("endPositionLatitude", trip.getEndPositionLatitude());
        values.put("endPositionLongitude", trip.getEndPositionLongitude());
        values.put("endPositionAltitude", trip.getEndPositionAltitude());
        values.put("endPositionAddressText", trip.getEndPositionAddressText());
        values.put("destinationPositionLatitude", trip.getDestinationPositionLatitude());
        values.put("destinationPositionLongitude", trip.getDestinationPositionLongitude());
        values.put("destinationAddressText", trip.getDestinationAddressText());
        values.put("destinationPositionAddressTextLength", trip.getDestinationPositionAddressTextLength());
        values.put("distanceToNextMaintenance", trip.getDistanceToNextMaintenance());
        values.put("daysUntilNextMaintenance", trip.getDaysUntilNextMaintenance());
        values.put("maintenancePassed", trip.isMaintenancePassed() ? 1 : 0);
        values.put("fuelLevel", trip.getFuelLevel());
        values.put("fuelAutonomy", trip.getFuelAutonomy());
        values.put("otherEnergyType", trip.getOtherEnergyType());
        values.put("otherEnergyLevel", trip.getOtherEnergyLevel());
        values.put("otherEnergyAutonomy", trip.getOtherEnergyAutonomy());
        return values;
    }

    public TripBO getTripById(String vin, long tripNumber) {
        // The trip number is passed as text. Because the column has INTEGER affinity, SQLite
        // converts "42" before comparing, so it matches 42.
        final List<TripBO> trips = query("vin = ? AND tripNumber = ?", new String[]{vin, String.valueOf(tripNumber)}, null);
        return trips.isEmpty() ? null : trips.get(0);
    }

    /**
     * @return the trip of the vehicle that started last, null if none
     */
    public TripBO getLastTrip(String vin) {
        // The LIMIT clause rides in the orderBy argument because this query overload has no limit
        // parameter. Among trips with the same start time, which one is returned is not defined.
        final List<TripBO> trips = query("vin = ?", new String[]{vin}, "startDateTime DESC LIMIT 1");
        return trips.isEmpty() ? null : trips.get(0);
    }

    /**
     * @return the trip of the vehicle that started first, null if none
     */
    public TripBO getFirstTrip(String vin) {
        final List<TripBO> trips = query("vin = ?", new String[]{vin}, "startDateTime ASC LIMIT 1");
        return trips.isEmpty() ? null : trips.get(0);
    }

    /**
     * @return the trips of the vehicle, the latest first
     */
    public List<TripBO> getAllTrips(String vin) {
        return query("vin = ?", new String[]{vin}, "startDateTime DESC");
    }

    /**
     * @return the trips of the vehicle started between the dates (open when null), the latest first
     */
    public List<TripBO> getTripsByDates(String vin, Date startDate, Date endDate) {
        // A null category list means no category filter.
        return getTripsByDatesAndCategories(vin, startDate, endDate, null);
    }

    /**
     * @return the trips of the vehicle started between the dates (open when null) in one of the
     * categories (any when null), the latest first
     */
    public List<TripBO> getTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categories) {
        // Placeholders and args are appended in the same order, and that order must be kept. Dates
        // are compared as epoch milliseconds, inclusive at both ends. For example, a start of
        // 1000, an end of 2000 and categories [1, 3] give "vin = ? AND startDateTime >= ? AND
        // startDateTime <= ? AND categoryId IN (?,?)" with args [vin, "1000", "2000", "1", "3"].
        final StringBuilder selection = new StringBuilder("vin = ?");
        final List<String> args = new ArrayList<>();
        args.add(vin);
        if (startDate != null) {
            selection.append(" AND startDateTime >= ?");
            args.add(String.valueOf(startDate.getTime()));
        }
        if (endDate != null) {
            selection.append(" AND startDateTime <= ?");
            args.add(String.valueOf(endDate.getTime()));
        }
        if (categories != null) {
            final List<String> marks = new ArrayList<>();
            for (Integer category : categories) {
                marks.add("?");
                args.add(String.valueOf(category));
            }
            // An empty category list yields "IN ()", which SQLite accepts and treats as false, so
            // no trip is returned.
            selection.append(" AND categoryId IN (").append(TextUtils.join(",", marks)).append(")");
        }
        return query(selection.toString(), args.toArray(new String[0]), "startDateTime DESC");
    }

    /**
     * Stores the category and the price per liter of the trip, the values the user edits
     */
    public void updateTrip(TripBO trip) {
        // Only the two user-editable columns are written. The row is found through getCarID and
        // getIdTrip, which query fills from vin and tripNumber. If no row matches, nothing changes
        // and nothing is reported.
        final ContentValues values = new ContentValues();
        values.put("categoryId", trip.getCategoryId());
        values.put("pricePerLiter", trip.getPricePerLiter());
        getDatabase().update("Trip", values, "vin = ? AND tripNumber = ?",
                new String[]{trip.getCarID(), String.valueOf(trip.getIdTrip())});
    }

    /**
     * Each trip is updated in its own statement, outside any transaction. If one fails partway
     * through, the earlier updates stay applied.
     */
    public void updatesTrips(List<TripBO> trips) {
        for (TripBO trip : trips) {
            updateTrip(trip);
        }
    }

    /**
     * @return the number of trips deleted
     */
    public int deleteTrip(String vin, long tripNumber) {
        // Returns 0 when the trip is not stored.
        return getDatabase().delete("Trip", "vin = ? AND tripNumber = ?", new String[]{vin, String.valueOf(tripNumber)});
    }

    /**
     * @return the number of trips deleted
     */
    public int deleteAllTrips(String vin) {
        return getDatabase().delete("Trip", "vin = ?", new String[]{vin});
    }

    /**
     * @return the state of the car at the end of its last trip, null if it has no trip
     */
    public CarInfoBO getCarInfoFromLastTrip(String vin) {
        // Because this reuses getLastTrip, "last" means the latest startDateTime, and the state
        // returned is that trip's end snapshot.
        final TripBO lastTrip = getLastTrip(vin);
        return lastTrip == null ? null : lastTrip.getCarInfoEnd();
    }

    private List<TripBO> query(String selection, String[] selectionArgs, String orderBy) {
        final List<TripBO> trips = new ArrayList<>();
        // A null projection reads every column. Try-with-resources closes the cursor even when the
        // mapping throws, for instance when getColumnIndexOrThrow finds no such column.
        try (Cursor cursor = getDatabase().query("Trip", null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                final TripBO trip = new TripBO();
                // The source is set to the same constant for every row, whatever the source column
                // holds.
                trip.setSource(TripBO.SOURCE_SMARTAPPS_V1);
                trip.setCarID(cursor.getString(cursor.getColumnIndexOrThrow("vin")));
                trip.setIdTrip(cursor.getLong(cursor.getColumnIndexOrThrow("tripNumber")));
                // This is integer division, so a stored 125999 becomes 125.
                trip.setLength(cursor.getLong(cursor.getColumnIndexOrThrow("travelTime")) / 1000);
                trip.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
                trip.setConsumption(cursor.getFloat(cursor.getColumnIndexOrThrow("tripFuelConsumption")));
                // The same row fills both snapshots. Only the column names passed in differ, so
                // vin, tripNumber, maintenance and fuel values are the same in both.
                trip.setCarInfoStart(toCarInfo(cursor, "startDateTime", "startMileage", "startPositionAltitude",
                        "startPositionLongitude", "startPositionLatitude", "startPositionAddressText"));
                trip.setCarInfoEnd(toCarInfo(cursor, "endDateTime", "endMileAge", "endPositionAltitude",
                        "endPositionLongitude", "endPositionLatitude", "endPositionAddressText"));
                // A trip never passed to updateTrip reads back with -1 here and 0 as its price.
                trip.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("categoryId")));
                trip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndexOrThrow("pricePerLiter")));
                trips.add(trip);
            }
        }
        return trips;
    }

    /**
     * Builds one CarInfoBO from the cursor's current row. The caller names the date, mileage,
     * position and address columns that pick the start or end values.
     */
    private static CarInfoBO toCarInfo(Cursor cursor, String dateColumn, String mileageColumn, String altitudeColumn,
                                       String longitudeColumn, String latitudeColumn, String addressColumn) {
        final CarInfoBO carInfo = new CarInfoBO();
        carInfo.setCarID(cursor.getString(cursor.getColumnIndexOrThrow("vin")));
        carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndexOrThrow("tripNumber")));
        final long date = cursor.getLong(cursor.getColumnIndexOrThrow(dateColumn));
        // A stored value of zero or below gives a null date rather than the epoch.
        carInfo.setDateInfo(date > 0 ? new Date(date) : null);
        carInfo.setMileage(cursor.getFloat(cursor.getColumnIndexOrThrow(mileageColumn)));
        carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndexOrThrow("distanceToNextMaintenance")));
        carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndexOrThrow("daysUntilNextMaintenance")));
        // Any stored value other than 1 reads as false.
        carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndexOrThrow("maintenancePassed")) == 1);
        carInfo.setAltitude(cursor.getFloat(cursor.getColumnIndexOrThrow(altitudeColumn)));
        // REAL columns are read as float here, so coordinates lose precision beyond float range.
        carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow(longitudeColumn)));
        carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow(latitudeColumn)));
        carInfo.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(addressColumn)));
        carInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndexOrThrow("fuelLevel")));
        carInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndexOrThrow("fuelAutonomy")));
        return carInfo;
    }
}
