/*
 * SQLite storage of vehicle alerts, one row per VIN, alert code and activation time. Each public
 * method opens the database, runs one statement and closes it again, using the shared database
 * field from AbstractDAO. Dates are stored as epoch milliseconds, and a dateResolved of 0 stands
 * for "not resolved": it is written when the alert's resolved date is null and read back as null.
 * Inserts replace any row that has the same key, which is how an alert gets updated.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertDAO extends AbstractDAO {

    private final static String TABLE_NAME = "Alert";

    private final static String COLUMN_ID_TRIP = "idTrip";
    private final static String COLUMN_DATE_ACTIVE = "dateActive";
    private final static String COLUMN_DATE_RESOLVED = "dateResolved";
    private final static String COLUMN_CODE = "alertCode";
    private final static String COLUMN_TEXT = "text";
    private final static String COLUMN_DESCRIPTION = "description";
    private final static String COLUMN_VIN = "vin";
    private final static String COLUMN_SEVERITY = "severity";

    /**
     * Because of the composite key, the same code on the same VIN with a different activation time
     * gives a new row, while the same triple overwrites the existing one.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_ID_TRIP
            + " INTEGER NOT NULL "
            + ","
            + COLUMN_VIN
            + " TEXT NOT NULL, "
            + COLUMN_DATE_ACTIVE + " INTEGER NOT NULL "
            + ","
            + COLUMN_DATE_RESOLVED + " INTEGER DEFAULT 0,"
            + COLUMN_CODE
            + " TEXT NOT NULL,"
            + COLUMN_TEXT
            + " TEXT,"
            + COLUMN_DESCRIPTION
            + " TEXT ,"
            + COLUMN_SEVERITY
            + " TEXT, "
            + "PRIMARY KEY ("
            + COLUMN_VIN + "," + COLUMN_CODE + "," + COLUMN_DATE_ACTIVE + "));";

    /**
     * Row mapping looks each column up by name, so the order of this array doesn't affect parsing.
     */
    private final static String[] ALL_COLUMNS = {COLUMN_ID_TRIP, COLUMN_VIN, COLUMN_DATE_ACTIVE, COLUMN_DATE_RESOLVED, COLUMN_CODE, COLUMN_TEXT,
            COLUMN_DESCRIPTION, COLUMN_SEVERITY};


    public AlertDAO(Context context) {
        super(context);
    }

    /**
     * getDateAlert must be non-null; otherwise getTime throws, and insertOrUpdateAlert catches
     * that and returns false.
     */
    private ContentValues alertBOToContentValues(AlertBO alert) {

        ContentValues vals = new ContentValues();

        vals.put(COLUMN_ID_TRIP, alert.getIdTrip());
        vals.put(COLUMN_VIN, alert.getCarID());
        vals.put(COLUMN_DATE_ACTIVE, alert.getDateAlert().getTime());
        vals.put(COLUMN_DATE_RESOLVED, alert.getDateResolved() != null ? alert.getDateResolved().getTime() : 0);
        vals.put(COLUMN_CODE, alert.getCode());
        vals.put(COLUMN_TEXT, alert.getText());
        vals.put(COLUMN_DESCRIPTION, alert.getDescription());
        vals.put(COLUMN_SEVERITY, alert.getSeverity());

        return vals;
    }

    /**
     * Expects the cursor to hold every column in ALL_COLUMNS; the row must already be positioned
     * by the caller.
     */
    private AlertBO cursorToAlertBO(Cursor cursor) {

        AlertBO alert = new AlertBO();

        alert.setIdTrip(cursor.getLong(cursor.getColumnIndex(COLUMN_ID_TRIP)));
        alert.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        alert.setDateAlert(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ACTIVE))));
        long longDateResolved = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_RESOLVED));
        // Any stored value not above 0 maps back to null, which mirrors the 0 written for a
        // missing resolved date.
        alert.setDateResolved(longDateResolved > 0 ? new Date(longDateResolved) : null);
        alert.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        alert.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
        alert.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        alert.setSeverity(cursor.getString(cursor.getColumnIndex(COLUMN_SEVERITY)));

        return alert;
    }

    /**
     * A null cursor or an empty result gives an empty list; on an empty cursor moveToFirst leaves
     * it after the last row, so the loop never runs. The caller still has to close the cursor.
     */
    protected List<AlertBO> cursorToList(Cursor cursor) {

        List<AlertBO> list = new ArrayList<AlertBO>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AlertBO alert = cursorToAlertBO(cursor);
                list.add(alert);
                cursor.moveToNext();
            }
        }

        return list;
    }

    /**
     * CONFLICT_REPLACE removes the row with the same vin, code and dateActive before inserting. So
     * saving an alert again with a resolved date set turns the existing row into a resolved one.
     * insertWithOnConflict returns -1 on failure, and thrown exceptions are logged; both cases
     * give false.
     */
    public boolean insertOrUpdateAlert(AlertBO alert) {
        boolean success = false;
        openDatabase();
        try {
            long result = database.insertWithOnConflict(TABLE_NAME, null, alertBOToContentValues(alert), SQLiteDatabase.CONFLICT_REPLACE);
            success = result > -1;
        }
        catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insert AlertBO = " + alert.toString());
        }
        finally {
            closeDatabase();
        }
        return success;
    }

    /**
     * Selects only rows of this VIN with dateResolved = 0, newest trip id first; severity isn't
     * part of the filter. A null VIN throws before the database is opened. A query error is logged
     * and yields an empty list.
     */
    public List<AlertBO> getAllUrgentOrSevereAlerts(String vin) {
        if(vin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        Cursor c = null;
        List<AlertBO> alertBOs = new ArrayList<AlertBO>();
        openDatabase();
        try {
            c = database.query(TABLE_NAME,
                    ALL_COLUMNS, COLUMN_VIN + " = ? AND " + COLUMN_DATE_RESOLVED + " = 0",
                    new String[]{vin}, null, null, COLUMN_ID_TRIP + " DESC");
            alertBOs = cursorToList(c);
        }
        catch (Exception e){
            MyMLogger.INSTANCE.e(e, "Could not retrieve active alerts");
        }
        finally {
            if(c != null) {
                c.close();
            }
            closeDatabase();
        }
        return alertBOs;
    }

    /**
     * Returns resolved and unresolved alerts alike, most recently activated first; failures are
     * logged and give an empty list.
     */
    public List<AlertBO> getAllAlerts(String vin) {
        if(vin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        Cursor c = null;
        List<AlertBO> alertBOs = new ArrayList<AlertBO>();
        openDatabase();
        try {
            c = database.query(TABLE_NAME,
                    ALL_COLUMNS, COLUMN_VIN + " = ? ",
                    new String[]{vin}, null, null, COLUMN_DATE_ACTIVE + " DESC ");
            alertBOs = cursorToList(c);
        }
        catch (Exception e){
            MyMLogger.INSTANCE.e(e, "Could not retrieve all alerts");
        }
        finally {
            if(c != null) {
                c.close();
            }
            closeDatabase();
        }

        return alertBOs;
    }

    /**
     * Returns the number of rows removed, or 0 if none match. There is no try block here, so an
     * exception from delete propagates to the caller.
     */
    public int deleteAllAlerts(String vin) {
        openDatabase();
        int delete = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ",
                new String[]{vin});
        closeDatabase();
        return delete;
    }
}
