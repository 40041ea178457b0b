/*
 * Stores the latest known position of each car in the LastPosition table, keyed by VIN, and reads
 * it back as a LocationBO paired with a car status. Writes turn a LocationBO into ContentValues
 * and then add the VIN and status. Reads turn the single matching row back into a LocationBO.
 * Every public method brackets its database work between the inherited openDatabase and
 * closeDatabase calls. insertOrUpdate, update and getLastPosition log and swallow exceptions
 * instead of throwing them.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.logger.MyMLogger;

import java.util.Date;

public class LastPositionDAO extends AbstractDAO {

		
	private static final String TABLE_NAME = "LastPosition";
	
	private static final String COLUMN_VIN = "vin";
	private static final String COLUMN_DATE = "date"; 
	private static final String COLUMN_LATITUDE = "latitude";
	private static final String COLUMN_LONGITUDE = "longitude";
	private static final String COLUMN_CAR_STATUS = "carStatus"; 
	private static final String COLUMN_ADDRESS = "address";
	
	/**
	 * VIN is the only primary key, so the table holds at most one row per car, and a
	 * replace-on-conflict insert for a known VIN overwrites that car's row.
	 */
	public static final String SQL_CREATE_TABLE = "create table "+TABLE_NAME+"("+
	COLUMN_VIN +" TEXT NOT NULL, "+
	COLUMN_DATE + " INTEGER NOT NULL ," +
	COLUMN_LATITUDE + " INTEGER DEFAULT -1,"+
	COLUMN_LONGITUDE + " INTEGER DEFAULT -1,"+
	COLUMN_CAR_STATUS + " INT DEFAULT -1,"+
	COLUMN_ADDRESS + " TEXT ,"+
	"PRIMARY KEY ("+COLUMN_VIN+")"+
	");";
	
	private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_DATE, COLUMN_LATITUDE,COLUMN_LONGITUDE,COLUMN_CAR_STATUS, COLUMN_ADDRESS};
	
	
	public LastPositionDAO(Context context) {
		super(context);
	}
	
	
	/**
	 * 
	 * @param cursor = A DB cursor 
	 * @return A {@link LocationBO} instance built with the data from the wrapped cursor.
	 */
	private LocationBO cursorToBO(Cursor cursor){
		// Reads whichever row the cursor is positioned on; the caller must have moved it onto a
		// valid row first.
		LocationBO lastPositionBO = new LocationBO();
		
		lastPositionBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LATITUDE)));
		lastPositionBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LONGITUDE)));	
		// The date column holds epoch milliseconds, which are rebuilt into a Date here.
		lastPositionBO.setDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));		
		lastPositionBO.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
		// VIN and carStatus are not copied into the BO, and the source is always set to BTA
		// regardless of the row.
		lastPositionBO.setSource("BTA");
		
		return lastPositionBO;
	}
	
	
	/**
	 *
	 * @return A {@link ContentValues} instance containing the date, longitude, latitude and address of this {@link LocationBO}.
	 */
	private ContentValues BOToContentValues(LocationBO lastPositionBO){
		
		ContentValues values = new ContentValues();
		
		// getDate() must be non-null here, or the call throws. VIN and car status are left out and
		// added by each caller.
		values.put(COLUMN_DATE, lastPositionBO.getDate().getTime());
		values.put(COLUMN_LONGITUDE, lastPositionBO.getLongitude());
		values.put(COLUMN_LATITUDE, lastPositionBO.getLatitude());
		values.put(COLUMN_ADDRESS, lastPositionBO.getAddress());
		
		return values;
	}
	
	
	
	/**
	 * Inserts or updates one record using the {@link LocationBO} field.
	 * @return True if the insert or update succeeds.
	 */
	public boolean insertOrUpdate(String vin, LocationBO lastPositionBO, int carStatus){
		
		// CONFLICT_REPLACE deletes any existing row with the same VIN before inserting. After two
		// calls for the same VIN, only the second call's date, position, address and status
		// remain.
		int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
		
		
		long rowId = -1;
		openDatabase();
		try {
			ContentValues toBeInserted = BOToContentValues(lastPositionBO);
			toBeInserted.put(COLUMN_CAR_STATUS, carStatus);
			toBeInserted.put(COLUMN_VIN, vin);
			rowId = database.insertWithOnConflict(TABLE_NAME, null, toBeInserted, conflictAlgorithm);
		} catch (Exception ex) {
			MyMLogger.INSTANCE.e(ex, "Could not insert on update = "+lastPositionBO.toString());
		}
		finally{
			closeDatabase();

		}
		
		// insertWithOnConflict returns -1 on failure, and rowId also stays -1 when an exception
		// was caught, so both cases give false.
		return rowId >= 0;
		
	}
	
	/**
	 * @param conditions = The VIN of the record to update.
	 * @param lastPositionBO = A {@link LocationBO} with the fields to update in the record.
	 */
	public void update(String conditions, LocationBO lastPositionBO){
		
		openDatabase();
		try {
			ContentValues values = BOToContentValues(lastPositionBO);
			// The VIN is written back unchanged. carStatus is not put, so the stored status
			// survives. When no row has this VIN, nothing is written and nothing is reported.
			values.put(COLUMN_VIN, conditions);
			database.update(TABLE_NAME, values, "vin= ? ", new String[]{conditions});
		} catch (Exception ex) {
			MyMLogger.INSTANCE.e(ex, "Could not insert on update = "+lastPositionBO.toString());
		}
		finally{
			closeDatabase();
		}
	}
	
	public Pair<Integer,LocationBO> getLastPosition(String vin){
		openDatabase();
		
		Pair<Integer,LocationBO> result = null;
		Cursor cursor = null;
		try {
			 // ORDER BY date DESC with LIMIT 1 caps the result at one row, which the VIN key
			 // already guarantees.
			 cursor = database.query(TABLE_NAME,
					ALL_COLUMNS, "vin = ? ",  new String[]{vin},  null,
					null, COLUMN_DATE + " DESC", String.valueOf(1));
			 
		     // With zero rows, result stays null. Callers therefore get null both for an unknown
		     // VIN and after a logged exception.
		     if(cursor.getCount() == 1){
		    	 cursor.moveToFirst();
		    	 int status = cursor.getInt(cursor.getColumnIndex(COLUMN_CAR_STATUS));
		    	 LocationBO lastPosition = cursorToBO(cursor);
		    	 
		    	 result = new Pair<>(status, lastPosition);
		     }
		}catch(Exception ex){
			MyMLogger.INSTANCE.e(ex, "Could not retrieve information from database=>");
		}
		finally{
			// cursor is still null when the query itself threw.
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();

		}
		return result;
		
	}
	
	
	public int deleteByVin(String id){
		openDatabase();
		
		// Returns the number of removed rows, which is 0 or 1 because VIN is the primary key.
		int deleted = database.delete(TABLE_NAME, "vin = ? ",new String[]{id});
		
		closeDatabase();
		
		
		return deleted;
	}

}
