package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;

/**
 * SQLite access to the Trip table of the SmartApps database. A trip is identified by its vehicle
 * and trip number.
 */
public class TripDAO {

    static final String SQL_CREATE_TABLE = "create table Trip(vin TEXT NOT NULL, tripNumber INTEGER, travelTime INTEGER, "
            + "distance REAL, tripFuelConsumption REAL, startDateTime INTEGER, startMileage REAL, startPositionPQI INTEGER, "
            + "startPositionLatitude REAL, startPositionLongitude REAL, startPositionAltitude INTEGER, startPositionAddressText TEXT, "
            + "endDateTime INTEGER, endMileAge REAL, endPositionPQI INTEGER, endPositionLatitude REAL, endPositionLongitude REAL, "
            + "endPositionAltitude INTEGER, endPositionAddressText TEXT, endPositionAddressTextLength INTEGER DEFAULT 0, "
            + "destinationPositionLatitude REAL, destinationPositionLongitude REAL, destinationAddressText TEXT, "
            + "destinationPositionAddressTextLength INTEGER DEFAULT 0, distanceToNextMaintenance INTEGER DEFAULT -1, "
            + "daysUntilNextMaintenance INTEGER DEFAULT -1, maintenancePassed INTEGER, fuelLevel INTEGER, fuelAutonomy INTEGER, "
            + "otherEnergyType INTEGER, otherEnergyLevel INTEGER, otherEnergyAutonomy INTEGER, categoryId INTEGER DEFAULT -1, "
            + "pricePerLiter REAL DEFAULT 0, source TEXT DEFAULT 'SMARTAPPS', PRIMARY KEY (vin, tripNumber));";

    private final Context context;

    public TripDAO(Context context) {
        this.context = context;
    }

    /**
     * @return the row id of the trip inserted, -1 on failure
     * @throws ObjectAlreadyExistsException the trip (vin, tripNumber) is already stored
     */
    public long insertTrip(Trip trip) throws ObjectAlreadyExistsException {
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
        final SQLiteDatabase db = SmartAppsDatabaseHelper.getDatabase(context);
        try {
            return db.insertOrThrow("Trip", null, values);
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("Trip " + trip.getTripNumber() + " of " + trip.getVin() + " already exists");
        }
    }
}
