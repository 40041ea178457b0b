package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLite access to the Alert table of the SmartApps database. An alert is identified by its
 * vehicle, code and activation date; a dateResolved of 0 means still active.
 */
public class AlertDAO {

    public static final String SQL_CREATE_TABLE = "create table Alert(id INTEGER PRIMARY KEY AUTOINCREMENT, idTrip INTEGER NOT NULL, "
            + "vin TEXT NOT NULL, dateActive INTEGER NOT NULL, dateResolved INTEGER DEFAULT 0, alertCode TEXT NOT NULL, "
            + "text TEXT, description TEXT, UNIQUE (vin, alertCode, dateActive));";

    private final Context context;

    public AlertDAO(Context context) {
        this.context = context;
    }

    /**
     * The database holding the table: the SmartApps one
     */
    protected SQLiteDatabase getDatabase() {
        return SmartAppsDatabaseHelper.getDatabase(context);
    }

    /**
     * @return the active alerts of the vehicle, oldest first
     */
    public List<AlertBO> getAllActiveAlerts(String vin) {
        return query("vin = ? AND dateResolved = 0", new String[]{vin});
    }

    /**
     * @return the alerts of the vehicle, active or resolved, oldest first
     */
    public List<AlertBO> getAllAlerts(String vin) {
        return query("vin = ?", new String[]{vin});
    }

    /**
     * @return the alerts of the vehicle still active that were raised during its last trips, up to
     * the given trip: those whose trip number is above tripNumber - numberOfTrips
     */
    public List<AlertBO> getAllActiveAlertsForLastTrips(String vin, long tripNumber, int numberOfTrips) {
        return query("vin = ? AND dateResolved = 0 AND idTrip > ? AND idTrip <= ?",
                new String[]{vin, String.valueOf(tripNumber - numberOfTrips), String.valueOf(tripNumber)});
    }

    /**
     * @return the number of alerts deleted
     */
    public int deleteAllAlerts(String vin) {
        return getDatabase().delete("Alert", "vin = ?", new String[]{vin});
    }

    /**
     * @return the number of alerts deleted
     */
    public int deleteAlertById(String vin, long id) {
        return getDatabase().delete("Alert", "vin = ? AND id = ?", new String[]{vin, String.valueOf(id)});
    }

    private List<AlertBO> query(String selection, String[] selectionArgs) {
        final List<AlertBO> alerts = new ArrayList<>();
        final SQLiteDatabase db = getDatabase();
        try (Cursor cursor = db.query("Alert", new String[]{"idTrip", "vin", "dateActive", "dateResolved", "alertCode", "text", "description", "id"},
                selection, selectionArgs, null, null, "dateActive ASC")) {
            while (cursor.moveToNext()) {
                final AlertBO alert = new AlertBO();
                alert.setIdTrip(cursor.getLong(0));
                alert.setCarID(cursor.getString(1));
                alert.setDateAlert(new Date(cursor.getLong(2)));
                if (cursor.getLong(3) != 0) {
                    alert.setDateResolved(new Date(cursor.getLong(3)));
                }
                alert.setCode(cursor.getString(4));
                alert.setText(cursor.getString(5));
                alert.setDescription(cursor.getString(6));
                alert.setId(cursor.getLong(7));
                alerts.add(alert);
            }
        }
        return alerts;
    }

    /**
     * @return the alert inserted, null if it could not be inserted
     */
    public AlertBO insertAlert(AlertBO alert) {
        final ContentValues values = new ContentValues();
        values.put("idTrip", alert.getIdTrip());
        values.put("vin", alert.getCarID());
        values.put("dateActive", alert.getDateAlert().getTime());
        values.put("dateResolved", alert.getDateResolved() == null ? 0L : alert.getDateResolved().getTime());
        values.put("alertCode", alert.getCode());
        values.put("text", alert.getText());
        values.put("description", alert.getDescription());
        final long rowId = getDatabase().insert("Alert", null, values);
        return rowId == -1 ? null : alert;
    }

    /**
     * store the resolution date of the alert.
     *
     * @return the alert updated, null if it is not stored
     */
    public AlertBO updateAlert(AlertBO alert) {
        final ContentValues values = new ContentValues();
        values.put("dateResolved", alert.getDateResolved() == null ? 0L : alert.getDateResolved().getTime());
        final int updated = getDatabase().update("Alert", values,
                "vin = ? AND alertCode = ? AND dateActive = ?",
                new String[]{alert.getCarID(), alert.getCode(), String.valueOf(alert.getDateAlert().getTime())});
        return updated == 0 ? null : alert;
    }
}
