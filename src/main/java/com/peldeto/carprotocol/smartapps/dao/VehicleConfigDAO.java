/*
 * Keeps one configuration row per vehicle, keyed by vin, with booleans stored as 1 or 0 and read
 * back as true only for 1. Register and update share toValues. Missing or duplicate vehicles raise
 * checked exceptions: an insert constraint failure, an empty query or zero updated rows. Delete
 * instead returns the number of rows removed.
 */
package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;

/**
 * SQLite access to the VehicleConfig table.
 */
public class VehicleConfigDAO {

    /**
     * Since vin is the primary key, registering the same vin twice fails. The NOT NULL flags are
     * always supplied by toValues.
     */
    static final String SQL_CREATE_TABLE = "create table VehicleConfig(vin TEXT PRIMARY KEY NOT NULL, "
            + "activationPending INTEGER NOT NULL, dataRecordingActivatedOnApp INTEGER NOT NULL, "
            + "btelType INTEGER DEFAULT 0, destinationFeatureAvailable INTEGER DEFAULT 0);";

    private final Context context;

    public VehicleConfigDAO(Context context) {
        this.context = context;
    }

    /**
     * vin is included as well, so an update rewrites it with the same value the where clause
     * matched.
     */
    private static ContentValues toValues(VehicleConfigBO vehicle) {
        final ContentValues values = new ContentValues();
        values.put("vin", vehicle.getVin());
        values.put("activationPending", vehicle.isActivationPending() ? 1 : 0);
        values.put("dataRecordingActivatedOnApp", vehicle.isDataRecordingActivatedOnApp() ? 1 : 0);
        values.put("btelType", vehicle.getBtelType());
        values.put("destinationFeatureAvailable", vehicle.isDestinationFeatureAvailable() ? 1 : 0);
        return values;
    }

    public void registerVehicle(VehicleConfigBO vehicle) throws ObjectAlreadyExistsException {
        final SQLiteDatabase db = SmartAppsDatabaseHelper.getDatabase(context);
        try {
            db.insertOrThrow("VehicleConfig", null, toValues(vehicle));
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("Vehicle " + vehicle.getVin() + " already registered");
        }
    }

    public VehicleConfigBO getRegisteredVehicle(String vin) throws ObjectNotFoundException {
        final SQLiteDatabase db = SmartAppsDatabaseHelper.getDatabase(context);
        try (Cursor cursor = db.query("VehicleConfig", null, "vin = ?", new String[]{vin}, null, null, null)) {
            // An empty result means the vin was never registered or has been deleted.
            if (!cursor.moveToFirst()) {
                throw new ObjectNotFoundException("Vehicle " + vin + " not registered");
            }
            // The vin comes from the argument, not the row.
            final VehicleConfigBO vehicle = new VehicleConfigBO(vin);
            vehicle.setActivationPending(cursor.getInt(cursor.getColumnIndexOrThrow("activationPending")) == 1);
            vehicle.setDataRecordingActivatedOnApp(cursor.getInt(cursor.getColumnIndexOrThrow("dataRecordingActivatedOnApp")) == 1);
            vehicle.setBtelType(cursor.getShort(cursor.getColumnIndexOrThrow("btelType")));
            vehicle.setDestinationFeatureAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("destinationFeatureAvailable")) == 1);
            return vehicle;
        }
    }

    public void updateRegisteredVehicle(VehicleConfigBO vehicle) throws ObjectNotFoundException {
        final SQLiteDatabase db = SmartAppsDatabaseHelper.getDatabase(context);
        // update returns the number of rows changed, so 0 means no row has this vin.
        if (db.update("VehicleConfig", toValues(vehicle), "vin = ?", new String[]{vehicle.getVin()}) == 0) {
            throw new ObjectNotFoundException("Vehicle " + vehicle.getVin() + " not registered");
        }
    }

    /**
     * @return the number of vehicles deleted
     */
    public int deleteRegisteredVehicle(String vin) {
        // Returns 0 when the vehicle was not registered.
        return SmartAppsDatabaseHelper.getDatabase(context).delete("VehicleConfig", "vin = ?", new String[]{vin});
    }
}
