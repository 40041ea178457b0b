/*
 * Keeps groups of protocol trips that the user built in two SQLite tables, then folds those groups
 * into the trip lists that the SmartApps and BTA services return. mergeTrips adds the chosen trips
 * up into one TripGroup row and points each member's TripGroupAssociation row, keyed by vin, trip
 * number and source, at that row. getMergedTripsByDateAndCategories reads both tables back, takes
 * grouped trips out of the given lists and puts the filtered groups, holding those trips, in their
 * place. The unmerge, delete and per-vehicle delete methods remove rows, and deleteTrip also asks
 * the owning protocol service to delete each member. Each method opens the shared strategy
 * database and closes it in a finally block.
 */
package com.peldeto.mmx.car.protocol.strategy.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trips the user merged into one (source {@link TripBO#SOURCE_MERGED}), kept in CarProtocolStrategy.db:
 * the merged trip in TripGroup, the protocol trips it holds in TripGroupAssociation. Trip lists of the
 * protocols come back with the trips of a group replaced by the group.
 */
public class TripMergingService {

    /**
     * These names are package-visible so that other code in the package can refer to the tables
     * these create statements build.
     */
    static final String TABLE_GROUP = "TripGroup";
    static final String TABLE_ASSOCIATION = "TripGroupAssociation";

    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_GROUP_ID = "groupId";
    private static final String COLUMN_TRIP_NUMBER = "tripNumber";
    private static final String COLUMN_TRIP_SOURCE = "tripSource";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_TRAVEL_TIME = "travelTime";
    private static final String COLUMN_DISTANCE = "distance";
    private static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    private static final String COLUMN_START_DATE_TIME = "startDateTime";
    private static final String COLUMN_START_MILEAGE = "startMileage";
    private static final String COLUMN_END_DATE_TIME = "endDateTime";
    private static final String COLUMN_END_MILEAGE = "endMileAge";
    private static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    private static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    private static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";
    private static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    private static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    private static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    private static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    private static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    private static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    private static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";
    private static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";
    private static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    private static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    private static final String COLUMN_CATEGORY_ID = "categoryId";
    private static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";

    /**
     * The columns the trip'n'drive migration reads back (StrategyDBManager); travel time in ms.
     */
    static final String SQL_CREATE_GROUP_TABLE = "create table " + TABLE_GROUP + "("
            + COLUMN_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_TRAVEL_TIME + " INTEGER, "
            + COLUMN_DISTANCE + " REAL, "
            + COLUMN_TRIP_FUEL_CONSUMPTION + " REAL, "
            + COLUMN_START_DATE_TIME + " INTEGER, "
            + COLUMN_START_MILEAGE + " REAL, "
            + COLUMN_END_DATE_TIME + " INTEGER, "
            + COLUMN_END_MILEAGE + " REAL, "
            + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER, "
            + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER, "
            + COLUMN_MAINTENANCE_PASSED + " INTEGER, "
            + COLUMN_START_POSITION_ALTITUDE + " REAL, "
            + COLUMN_START_POSITION_LONGITUDE + " REAL, "
            + COLUMN_START_POSITION_LATITUDE + " REAL, "
            + COLUMN_END_POSITION_ALTITUDE + " REAL, "
            + COLUMN_END_POSITION_LONGITUDE + " REAL, "
            + COLUMN_END_POSITION_LATITUDE + " REAL, "
            + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT, "
            + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT, "
            + COLUMN_FUEL_LEVEL + " REAL, "
            + COLUMN_FUEL_AUTONOMY + " REAL, "
            + COLUMN_CATEGORY_ID + " INTEGER, "
            + COLUMN_PRICE_PER_LITER + " REAL);";

    /**
     * The composite primary key keeps a protocol trip, identified by vin, number and source, in at
     * most one group at a time.
     */
    static final String SQL_CREATE_ASSOCIATION_TABLE = "create table " + TABLE_ASSOCIATION + "("
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_TRIP_NUMBER + " INTEGER NOT NULL, "
            + COLUMN_GROUP_ID + " INTEGER NOT NULL, "
            + COLUMN_TRIP_SOURCE + " TEXT NOT NULL, "
            + "PRIMARY KEY (" + COLUMN_VIN + "," + COLUMN_TRIP_NUMBER + "," + COLUMN_TRIP_SOURCE + "));";

    /**
     * Neither statement has IF NOT EXISTS, so this runs only on a database that lacks both tables;
     * a second call throws because the table already exists.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_GROUP_TABLE);
        db.execSQL(SQL_CREATE_ASSOCIATION_TABLE);
    }

    private final Context context;
    private final CarProtocolInterfaceService smartAppsService;
    /**
     * Either service may be null; deleteTrip then skips members from that source.
     */
    private final CarProtocolInterfaceService btaService;

    TripMergingService(Context context, CarProtocolInterfaceService smartAppsService, CarProtocolInterfaceService btaService) {
        // Keeps the application context, not the one passed in, so the service does not hold on to
        // a shorter-lived context.
        this.context = context.getApplicationContext();
        this.smartAppsService = smartAppsService;
        this.btaService = btaService;
    }

    List<TripBO> getMergedTrips(String vin, List<TripBO> tripsSmartApps, List<TripBO> tripsBTA) {
        // Passing null bounds and null categories keeps every group.
        return getMergedTripsByDateAndCategories(vin, tripsSmartApps, tripsBTA, null, null, null);
    }

    List<TripBO> getMergedTripsByDate(String vin, List<TripBO> tripsSmartApps, List<TripBO> tripsBTA, Date startDate, Date endDate) {
        return getMergedTripsByDateAndCategories(vin, tripsSmartApps, tripsBTA, startDate, endDate, null);
    }

    /**
     * The protocols' trips that belong to no group, and the groups starting between the dates (open
     * when null) whose category is one of the given ones (any when null or empty), each holding the
     * given trips it groups.
     */
    List<TripBO> getMergedTripsByDateAndCategories(String vin, List<TripBO> tripsSmartApps, List<TripBO> tripsBTA,
                                                   Date startDate, Date endDate, List<Integer> categories) {
        // The open happens before the try, so closeDatabase runs only once an open has actually
        // taken place.
        SQLiteDatabase database = openDatabase();
        try {
            Map<String, Long> groupOfTrip = new HashMap<>();
            // This builds a lookup from "source:number" to group id, limited to the vehicle's
            // association rows.
            try (Cursor cursor = database.query(TABLE_ASSOCIATION, null, COLUMN_VIN + " = ?", new String[]{vin}, null, null, null)) {
                while (cursor.moveToNext()) {
                    groupOfTrip.put(key(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRIP_SOURCE)), cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TRIP_NUMBER))),
                            cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
                }
            }
            List<TripBO> trips = new ArrayList<>();
            Map<Long, List<TripBO>> tripsOfGroup = new HashMap<>();
            // SmartApps trips come first, then BTA trips, and ungrouped trips keep this order in
            // the result; this method does not sort.
            List<TripBO> protocolTrips = new ArrayList<>(tripsSmartApps);
            protocolTrips.addAll(tripsBTA);
            for (TripBO trip : protocolTrips) {
                // A trip whose source and number have no association row stays in the list as it
                // is.
                Long groupId = groupOfTrip.get(key(trip.getSource(), trip.getIdTrip()));
                if (groupId == null) {
                    trips.add(trip);
                } else {
                    if (!tripsOfGroup.containsKey(groupId)) {
                        tripsOfGroup.put(groupId, new ArrayList<TripBO>());
                    }
                    tripsOfGroup.get(groupId).add(trip);
                }
            }
            // Groups are read with no ORDER BY, so they come after the ungrouped trips in the
            // order the query returns them.
            for (TripBO group : readGroups(database, COLUMN_VIN + " = ?", new String[]{vin}, null)) {
                Date groupStart = group.getCarInfoStart().getDateInfo();
                // Both bounds are inclusive: with startDate 10:00 and endDate 18:00, a group
                // starting exactly at 18:00 is kept and one at 18:01 is dropped. A group with no
                // start date is dropped as soon as either bound is set.
                boolean inDates = (startDate == null || (groupStart != null && !groupStart.before(startDate)))
                        && (endDate == null || (groupStart != null && !groupStart.after(endDate)));
                // A null or empty category list turns this filter off; otherwise the group's
                // category id must appear in the list.
                boolean inCategories = categories == null || categories.isEmpty() || categories.contains(group.getCategoryId());
                if (inDates && inCategories) {
                    List<TripBO> grouped = tripsOfGroup.get(group.getIdTrip());
                    // A kept group gets an empty list when none of its member trips are among the
                    // given lists.
                    group.setMergedTrips(grouped != null ? grouped : new ArrayList<TripBO>());
                    trips.add(group);
                }
            }
            // Only groups are filtered by date and category here; ungrouped protocol trips are
            // returned whatever their dates or categories.
            return trips;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Merges the trips (a merged trip given among them brings its own trips) into one trip, from the
     * start of the earliest to the end of the latest.
     *
     * @return the merged trip, null when no trip is given
     */
    TripBO mergeTrips(String vin, List<TripBO> tripBOList) {
        // Returning before the database is opened means an empty list writes nothing.
        if (tripBOList.isEmpty()) {
            return null;
        }
        List<TripBO> trips = new ArrayList<>(tripBOList);
        // The copy is sorted so the caller's list keeps its own order; earliest start comes first.
        Collections.sort(trips, new Comparator<TripBO>() {
            @Override
            public int compare(TripBO first, TripBO second) {
                return first.getCarInfoStart().getDateInfo().compareTo(second.getCarInfoStart().getDateInfo());
            }
        });
        TripBO first = trips.get(0);
        TripBO last = trips.get(trips.size() - 1);
        long travelTime = 0;
        float distance = 0;
        float consumption = 0;
        for (TripBO trip : trips) {
            // Length, distance and consumption are plain sums: trips of 600 and 900 in length give
            // 1500.
            travelTime += trip.getLength();
            distance += trip.getDistance();
            consumption += trip.getConsumption();
        }
        CarInfoBO start = first.getCarInfoStart();
        // End values come from the trip that starts last, which is not always the one that ends
        // last.
        CarInfoBO end = last.getCarInfoEnd();

        SQLiteDatabase database = openDatabase();
        try {
            // All inserts, updates and deletes below commit together or not at all.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, vin);
            values.put(COLUMN_SOURCE, TripBO.SOURCE_MERGED);
            // The stored value is length times 1000, and readGroups divides by 1000, so 1500 is
            // stored as 1500000 and read back as 1500.
            values.put(COLUMN_TRAVEL_TIME, travelTime * 1000);
            values.put(COLUMN_DISTANCE, distance);
            values.put(COLUMN_TRIP_FUEL_CONSUMPTION, consumption);
            values.put(COLUMN_START_DATE_TIME, start.getDateInfo().getTime());
            values.put(COLUMN_START_MILEAGE, start.getMileage());
            // A missing end date is stored as 0, and readCarInfo turns 0 back into a null date.
            values.put(COLUMN_END_DATE_TIME, end.getDateInfo() != null ? end.getDateInfo().getTime() : 0);
            values.put(COLUMN_END_MILEAGE, end.getMileage());
            values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, end.getNextMaintenanceDistance());
            values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, end.getNextMaintenanceDays());
            values.put(COLUMN_MAINTENANCE_PASSED, end.isMaintenancePassed() ? 1 : 0);
            values.put(COLUMN_START_POSITION_ALTITUDE, start.getAltitude());
            values.put(COLUMN_START_POSITION_LONGITUDE, start.getLongitude());
            values.put(COLUMN_START_POSITION_LATITUDE, start.getLatitude());
            values.put(COLUMN_END_POSITION_ALTITUDE, end.getAltitude());
            values.put(COLUMN_END_POSITION_LONGITUDE, end.getLongitude());
            values.put(COLUMN_END_POSITION_LATITUDE, end.getLatitude());
            values.put(COLUMN_START_POSITION_ADDRESS_TEXT, start.getAddress());
            values.put(COLUMN_END_POSITION_ADDRESS_TEXT, end.getAddress());
            values.put(COLUMN_FUEL_LEVEL, end.getFuelLevel());
            values.put(COLUMN_FUEL_AUTONOMY, end.getFuelAutonomy());
            // Category and price per liter are taken from the earliest trip only.
            values.put(COLUMN_CATEGORY_ID, first.getCategoryId());
            values.put(COLUMN_PRICE_PER_LITER, first.getPricePerLiter());
            // insertOrThrow throws on failure, which skips the commit and leaves the rollback to
            // the finally block; the returned row id becomes the new group id.
            long groupId = database.insertOrThrow(TABLE_GROUP, null, values);
            List<TripBO> members = new ArrayList<>();
            for (TripBO trip : trips) {
                if (trip.isMerge()) {
                    // A merged trip's members come from its in-memory list, and nothing is added
                    // when that list is null.
                    if (trip.getMergedTrips() != null) {
                        members.addAll(trip.getMergedTrips());
                    }
                    ContentValues newGroup = new ContentValues();
                    newGroup.put(COLUMN_GROUP_ID, groupId);
                    // The old group's association rows are re-pointed at the new group, so its
                    // members carry over without knowing their numbers.
                    database.update(TABLE_ASSOCIATION, newGroup, COLUMN_GROUP_ID + " = ?", new String[]{String.valueOf(trip.getIdTrip())});
                    // The old group row goes away, so nested merges leave one flat group instead
                    // of groups inside groups.
                    database.delete(TABLE_GROUP, COLUMN_GROUP_ID + " = ?", new String[]{String.valueOf(trip.getIdTrip())});
                } else {
                    members.add(trip);
                    ContentValues association = new ContentValues();
                    association.put(COLUMN_VIN, vin);
                    association.put(COLUMN_TRIP_NUMBER, trip.getIdTrip());
                    association.put(COLUMN_GROUP_ID, groupId);
                    association.put(COLUMN_TRIP_SOURCE, trip.getSource());
                    // Because of REPLACE, a trip that already sits in another group moves into
                    // this one instead of failing on the primary key.
                    database.insertWithOnConflict(TABLE_ASSOCIATION, null, association, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // The transaction is committed before reading back, so the read sees the committed
            // row.
            database.setTransactionSuccessful();
            database.endTransaction();
            // This reads back the row just inserted, which fills in every column exactly as
            // readGroups maps them.
            TripBO group = readGroups(database, COLUMN_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)}, null).get(0);
            // The members list is built in memory, not re-read from the association table.
            group.setMergedTrips(members);
            return group;
        } finally {
            // This is reached only when an exception came before the commit; ending without
            // setTransactionSuccessful rolls everything back.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Splits a merged trip back into its trips
     */
    void unmergeTrips(String vin, long groupId) {
        SQLiteDatabase database = openDatabase();
        try {
            // The protocol trips themselves stay untouched, so the next merged list shows them
            // ungrouped again.
            deleteGroup(database, vin, groupId);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Keeps the category and price per liter of a merged trip
     */
    void updateTrip(TripBO tripBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY_ID, tripBO.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, tripBO.getPricePerLiter());
        SQLiteDatabase database = openDatabase();
        try {
            // Only a row matching both the group id and the trip's car id is changed; if no row
            // matches, nothing happens.
            database.update(TABLE_GROUP, values, COLUMN_GROUP_ID + " = ? AND " + COLUMN_VIN + " = ?",
                    new String[]{String.valueOf(tripBO.getIdTrip()), tripBO.getCarID()});
        } finally {
            closeDatabase();
        }
    }

    /**
     * Each trip opens and closes the database on its own, with no shared transaction, so an
     * exception partway leaves the earlier updates in place.
     */
    void updateTrips(List<TripBO> tripBOList) {
        for (TripBO tripBO : tripBOList) {
            updateTrip(tripBO);
        }
    }

    /**
     * Deletes a merged trip and the protocol trips it holds
     *
     * @return true if the merged trip was deleted
     */
    boolean deleteTrip(String vin, TripBO groupTripBO) {
        SQLiteDatabase database = openDatabase();
        try {
            // The members are listed before deleteGroup removes their association rows, because
            // after that the list is gone.
            try (Cursor cursor = database.query(TABLE_ASSOCIATION, null, COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?",
                    new String[]{vin, String.valueOf(groupTripBO.getIdTrip())}, null, null, null)) {
                while (cursor.moveToNext()) {
                    String source = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRIP_SOURCE));
                    long tripNumber = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TRIP_NUMBER));
                    // Each member is deleted through the service that owns its source; members
                    // with another source, or whose service is null, are left alone.
                    if (TripBO.SOURCE_BTA.equals(source) && btaService != null) {
                        btaService.deleteTrip(vin, tripNumber);
                    } else if (TripBO.SOURCE_SMARTAPPS_V1.equals(source) && smartAppsService != null) {
                        smartAppsService.deleteTrip(vin, tripNumber);
                    }
                }
            }
            // The result is true only when a group row was removed, whatever happened to the
            // members.
            return deleteGroup(database, vin, groupTripBO.getIdTrip());
        } finally {
            closeDatabase();
        }
    }

    void deleteCar(String vin) {
        SQLiteDatabase database = openDatabase();
        try {
            // The two deletes run outside a transaction, so a failure after the first one leaves
            // groups without association rows.
            database.delete(TABLE_ASSOCIATION, COLUMN_VIN + " = ?", new String[]{vin});
            database.delete(TABLE_GROUP, COLUMN_VIN + " = ?", new String[]{vin});
        } finally {
            closeDatabase();
        }
    }

    /**
     * @return the merged trip of the vehicle starting first, null if none
     */
    TripBO getEarliestTrip(String vin) {
        return getFirstGroup(vin, COLUMN_START_DATE_TIME + " ASC");
    }

    /**
     * @return the merged trip of the vehicle starting last, null if none
     */
    TripBO getLatestTrip(String vin) {
        return getFirstGroup(vin, COLUMN_START_DATE_TIME + " DESC");
    }

    private TripBO getFirstGroup(String vin, String orderBy) {
        SQLiteDatabase database = openDatabase();
        try {
            // SQLiteDatabase.query places orderBy after ORDER BY, so appending LIMIT 1 makes the
            // query return at most one group.
            List<TripBO> groups = readGroups(database, COLUMN_VIN + " = ?", new String[]{vin}, orderBy + " LIMIT 1");
            return groups.isEmpty() ? null : groups.get(0);
        } finally {
            closeDatabase();
        }
    }

    private boolean deleteGroup(SQLiteDatabase database, String vin, long groupId) {
        String[] args = {vin, String.valueOf(groupId)};
        // Both deletes are scoped to the vehicle as well as the group id, so a group id passed
        // with the wrong vin removes nothing.
        database.delete(TABLE_ASSOCIATION, COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?", args);
        // delete returns the number of rows removed, so this is true when the group existed for
        // this vehicle.
        return database.delete(TABLE_GROUP, COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?", args) > 0;
    }

    private List<TripBO> readGroups(SQLiteDatabase database, String selection, String[] selectionArgs, String orderBy) {
        List<TripBO> groups = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE_GROUP, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                TripBO trip = new TripBO();
                trip.setSource(TripBO.SOURCE_MERGED);
                trip.setCarID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIN)));
                trip.setIdTrip(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
                // Integer division drops the remainder: a stored 1500999 reads back as a length of
                // 1500.
                trip.setLength(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TRAVEL_TIME)) / 1000);
                trip.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_DISTANCE)));
                trip.setConsumption(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_TRIP_FUEL_CONSUMPTION)));
                // Start and end info are read from the same row through different column sets.
                trip.setCarInfoStart(readCarInfo(cursor, trip, COLUMN_START_DATE_TIME, COLUMN_START_MILEAGE, COLUMN_START_POSITION_ALTITUDE,
                        COLUMN_START_POSITION_LONGITUDE, COLUMN_START_POSITION_LATITUDE, COLUMN_START_POSITION_ADDRESS_TEXT));
                trip.setCarInfoEnd(readCarInfo(cursor, trip, COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_END_POSITION_ALTITUDE,
                        COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_ADDRESS_TEXT));
                trip.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CATEGORY_ID)));
                trip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_PRICE_PER_LITER)));
                groups.add(trip);
            }
        }
        return groups;
    }

    private CarInfoBO readCarInfo(Cursor cursor, TripBO trip, String dateColumn, String mileageColumn, String altitudeColumn,
                                  String longitudeColumn, String latitudeColumn, String addressColumn) {
        CarInfoBO carInfo = new CarInfoBO();
        carInfo.setCarID(trip.getCarID());
        carInfo.setTripNumber(trip.getIdTrip());
        long date = cursor.getLong(cursor.getColumnIndexOrThrow(dateColumn));
        // A stored value of 0 or less becomes a null date, which matches the 0 that mergeTrips
        // writes for a missing end date.
        carInfo.setDateInfo(date > 0 ? new Date(date) : null);
        carInfo.setMileage(cursor.getFloat(cursor.getColumnIndexOrThrow(mileageColumn)));
        // The maintenance and fuel columns are shared, so start and end info both get the same
        // values, which mergeTrips took from the last trip.
        carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfo.setAltitude(cursor.getFloat(cursor.getColumnIndexOrThrow(altitudeColumn)));
        carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow(longitudeColumn)));
        carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow(latitudeColumn)));
        carInfo.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(addressColumn)));
        carInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_FUEL_LEVEL)));
        carInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_FUEL_AUTONOMY)));
        return carInfo;
    }

    /**
     * The key for a source S and trip 42 is "S:42"; a null source gives "null:42", so it can never
     * match a stored source.
     */
    private static String key(String source, long tripId) {
        return source + ":" + tripId;
    }

    private SQLiteDatabase openDatabase() {
        // The helper hands out the shared strategy database and must be paired with closeDatabase,
        // which every caller does in a finally block.
        return CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
    }

    private void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
    }
}
