/*
 * Reads and clears the UserCarExtra table, turning each row into a UserCarMergeBO through
 * cursorToBO. getCarExtraList returns every row with no user or VIN filter, and each read or write
 * method opens the database and closes it in a finally block.
 */
package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * User and Car Extra Info DAO
 */
@Deprecated
public class UserCarExtraDAO extends AbstractDAO {

	// Table keys
	public static final String TABLE_NAME = "UserCarExtra";

	// Table Columns
	private static final String COLUMN_USER_EMAIL = "userEmail";
	private static final String COLUMN_VIN = "vin";
	private static final String COLUMN_WARRANTY_START_DATE = "warrantyStartDate";
	private static final String COLUMN_REVIEW_SUBMITTED = "isReviewSubmitted";
	public static final String COLUMN_REVIEW_MAX_DATE = "reviewMaxDate";
	private static final String COLUMN_TYPE_VEHICLE = "typeVehicle";
	private static final String COLUMN_LCDV_ATTRIBUTES = "lcdvAttributes";

	/**
	 * Projection used by getCarExtraList; cursorToBO looks each column up by name, so this order
	 * does not matter.
	 */
	private static final String[] ALL_COLUMNS = {COLUMN_USER_EMAIL, COLUMN_VIN,
		COLUMN_WARRANTY_START_DATE, COLUMN_REVIEW_SUBMITTED, COLUMN_REVIEW_MAX_DATE,
		COLUMN_TYPE_VEHICLE, COLUMN_LCDV_ATTRIBUTES};

	public UserCarExtraDAO(Context ctxt) {
		// The base class receives the application context rather than the caller's.
		super(ctxt.getApplicationContext());
	}

	/**
	 * Initialize a User Car Merge BO using a cursor
	 *
	 * @param cursor
	 *            output from request
	 * @return userCarMergeBO instantiated user car Merge BO
	 */
	private UserCarMergeBO cursorToBO(Cursor cursor) {
		UserCarMergeBO bo = new UserCarMergeBO();
		bo.setUserEmail(cursor.getString(cursor
				.getColumnIndex(COLUMN_USER_EMAIL)));
		bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		bo.setTypeVehicle(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_VEHICLE)));
		long warrantyStartDate = cursor.getLong(cursor
				.getColumnIndex(COLUMN_WARRANTY_START_DATE));
		// Only positive millisecond values become dates; any other value leaves the field unset.
		if (warrantyStartDate > 0) {
			bo.setWarrantyStartDate(new Date(warrantyStartDate));
		}
		long maxReviewDate = cursor.getLong(cursor
				.getColumnIndex(COLUMN_REVIEW_MAX_DATE));
		if (maxReviewDate > 0) {
			bo.setReviewMaxDate(new Date(maxReviewDate));
		}
		int reviewSubmitted = cursor.getInt(cursor
				.getColumnIndex(COLUMN_REVIEW_SUBMITTED));
		// Only a stored value of exactly 1 counts as submitted.
		bo.setReviewSubmitted((reviewSubmitted == 1));

		String lcdvExtras = cursor.getString(cursor.getColumnIndex(COLUMN_LCDV_ATTRIBUTES));
		// A null or empty value yields an empty attribute list rather than null.
		if(TextUtils.isEmpty(lcdvExtras)){
			bo.setAttributes(new ArrayList<String>());
		}else {
			// note: remove occurrence of square brackets
			lcdvExtras = lcdvExtras.replace("[", "").replace("]", "");
			// For example "[A, B]" becomes "A, B" and splits into "A" and " B"; spaces after
			// commas are kept.
			bo.setAttributes(Arrays.asList(lcdvExtras.split(",")));
		}
		return bo;
	}

	public List<UserCarMergeBO> getCarExtraList() {
		List<UserCarMergeBO> bos = new ArrayList<>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, null,
					null, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				// Moves from before the first row onto the first one so the loop starts with row
				// one.
				cursor.moveToNext();
				while (!cursor.isAfterLast()) {
					bos.add(cursorToBO(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// Errors are logged, and the rows read before the failure are still returned.
			MyMLogger.INSTANCE.e(e, e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			closeDatabase();
		}
		return bos;
	}

	public static void createTable(SQLiteDatabase db){
	}

	public static void upgradeTableAddColumnTypeVehicle(SQLiteDatabase db) {
	}

	public static void upgradeTableAddLCDVAttributes(SQLiteDatabase db) {
	}


	public void deleteAllData() {
		try {
			openDatabase();
			// A null where clause removes every row for every user and VIN.
			database.delete(TABLE_NAME, null, null);
		} finally {
			closeDatabase();
		}

	}

}
