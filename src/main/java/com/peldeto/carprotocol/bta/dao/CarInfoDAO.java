/*
 * SQLite storage of vehicle status snapshots (fuel level, range, mileage and average consumption),
 * one row per VIN and date. Each public method opens the database, runs one statement and closes
 * it in a finally block, except deleteByVin, which has no try block. Writing a snapshot with the
 * same VIN and date replaces the stored row. Both reads fetch only the newest row by date for a
 * VIN. Average consumption is passed separately on insert and read back through its own method,
 * not through CarInfoBO.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;

import java.util.Date;

public class CarInfoDAO extends AbstractDAO {

    private final static String TABLE_NAME = "CarInfo";

    private final static String COLUMN_VIN = "vin";
    private final static String COLUMN_DATE = "date";
    private final static String COLUMN_FUEL_LEVEL = "fuelLevel";
    private final static String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    private final static String COLUMN_MILEAGE = "totalMileage";
    private final static String COLUMN_AVERAGE_CONSUMPTION = "averageConsumption";

    /**
     * Autonomy, mileage and average consumption are declared TEXT. SQLite's TEXT affinity stores
     * numbers in these columns as text, and cursor getters convert them back to numbers on read.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_VIN
            + " TEXT NOT NULL, "
            + COLUMN_DATE
            + " INTEGER NOT NULL "
            + ","
            + COLUMN_FUEL_LEVEL
            + " INTEGER DEFAULT -1,"
            + COLUMN_FUEL_AUTONOMY
            + " TEXT DEFAULT -1,"
            + COLUMN_MILEAGE
            + " TEXT DEFAULT -1,"
            + COLUMN_AVERAGE_CONSUMPTION
            + " TEXT DEFAULT -1,"
            + "PRIMARY KEY ("
            + COLUMN_VIN + "," + COLUMN_DATE + "));";

    private final static String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_DATE, COLUMN_FUEL_LEVEL, COLUMN_FUEL_AUTONOMY, COLUMN_MILEAGE, COLUMN_AVERAGE_CONSUMPTION};


    public CarInfoDAO(Context context) {
        super(context);
    }

    /**
     * Reads only the date, VIN, fuel autonomy, fuel level and mileage; the averageConsumption
     * column is present in the cursor but is ignored here.
     */
    private CarInfoBO cursorToBO(Cursor cursor) {

        CarInfoBO carInfo = new CarInfoBO();

        long longDateTrip = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));

        carInfo.setDateInfo((new Date(longDateTrip)));

        carInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        carInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_MILEAGE)));

        return carInfo;
    }

    /**
     * averageConsumption is not set here; insertOrUpdate adds it. A null getDateInfo throws on
     * getTime.
     */
    private ContentValues BOToContentValues(CarInfoBO carInfo) {

        ContentValues vals = new ContentValues();

        vals.put(COLUMN_DATE, carInfo.getDateInfo().getTime());
        vals.put(COLUMN_FUEL_AUTONOMY, carInfo.getFuelAutonomy());
        vals.put(COLUMN_FUEL_LEVEL, carInfo.getFuelLevel());
        vals.put(COLUMN_MILEAGE, carInfo.getMileage());
        vals.put(COLUMN_VIN, carInfo.getCarID());

        return vals;
    }

    /**
     * result starts at -1, so an exception, which is logged, makes the method return false.
     * Example: writing VIN X at date 1000 twice keeps one row holding the second call's values.
     */
    public boolean insertOrUpdate(CarInfoBO carInfo, float averageConsumption) {
        openDatabase();
        long result = -1;
        try {
            ContentValues vals = BOToContentValues(carInfo);
            vals.put(COLUMN_AVERAGE_CONSUMPTION, averageConsumption);
            result = database.insertWithOnConflict(TABLE_NAME, null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insert on update = " + carInfo.toString());
        }
        finally {
            closeDatabase();
        }
        return result >= 0;
    }

    /**
     * Sorting by date descending with a limit of "1" returns at most one row, the newest one. The
     * result is null when the VIN has no rows or when the query fails.
     */
    public CarInfoBO getLastCarInfo(String vin) {

        openDatabase();
        Cursor c = null;
        CarInfoBO carInfo = null;

        try {

            c = database.query(TABLE_NAME, ALL_COLUMNS,
                    COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE + " DESC", String.valueOf(1));

            if (c.getCount() == 1) {
                c.moveToFirst();
                carInfo = cursorToBO(c);
            }

        }
        catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, "Could not retrieve information from last trip from database=>");
        }
        finally {
            if (c != null) {
                c.close();
            }
            closeDatabase();
        }

        return carInfo;
    }

    /**
     * Returns -1 when the VIN has no row or the query fails. Index 0 is used because the
     * projection holds only the averageConsumption column.
     */
    public float getLastAverageConsumption(String vin) {

        openDatabase();
        Cursor c = null;
        float averageConsumption = -1;
        try {

            c = database.query(TABLE_NAME, new String[]{COLUMN_AVERAGE_CONSUMPTION},
                    COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE + " DESC", String.valueOf(1));

            if (c.getCount() == 1) {
                c.moveToFirst();
                averageConsumption = c.getFloat(0);
            }

        }
        catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex, "Could not retrieve information from last trip from database=>");
        }
        finally {
            if (c != null) {
                c.close();
            }
            closeDatabase();
        }

        return averageConsumption;
    }

    /**
     * Removes every snapshot for the VIN and returns the count of deleted rows; errors from delete
     * are not caught here.
     */
    public int deleteByVin(String vin) {
        openDatabase();
        int delete = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ",
                new String[]{vin});
        closeDatabase();
        return delete;
    }

}
