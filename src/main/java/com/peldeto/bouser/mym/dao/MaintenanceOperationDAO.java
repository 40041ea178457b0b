/*
 * Stores maintenance operations per user, VIN and step. It flattens each operation's list of
 * detail strings into one text column joined by ";;" and splits that text back on read. Each
 * method that touches the table opens the database itself and closes it in a finally block, so
 * calls do not depend on one another. Rows are deleted by the email column alone or together with
 * the VIN.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
public class MaintenanceOperationDAO extends AbstractDAO {

	public static final String TABLE_NAME = "MaintenanceOperationBO";

	public static final String COLUMN_MAINTENANCEO_ID = "id";
	public static final String COLUMN_MAINTENANCEO_USERNAME = "email";
	public static final String COLUMN_MAINTENANCEO_STEPID = "maintenanceStep_id";
	public static final String COLUMN_MAINTENANCEO_VIN = "vin";
	public static final String COLUMN_MAINTENANCEO_TITLE = "title";
	public static final String COLUMN_MAINTENANCEO_DETAILS = "details";
	public static final String OPERATION_DETAILS_SEPARATOR = ";;";

	private static final String[] ALL_COLUMNS = {COLUMN_MAINTENANCEO_USERNAME, COLUMN_MAINTENANCEO_STEPID, COLUMN_MAINTENANCEO_TITLE, COLUMN_MAINTENANCEO_DETAILS, COLUMN_MAINTENANCEO_VIN, COLUMN_MAINTENANCEO_ID};

	/**
	 * id is declared INTEGER with a single-column primary key, so SQLite uses it as the row id and
	 * assigns a value when insert leaves it unset.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + '(' +
			COLUMN_MAINTENANCEO_ID + " INTEGER, " +
			COLUMN_MAINTENANCEO_STEPID + " INTEGER, " +
			COLUMN_MAINTENANCEO_USERNAME + " TEXT, " +
			COLUMN_MAINTENANCEO_VIN + " TEXT, " +
			COLUMN_MAINTENANCEO_TITLE + " TEXT, " +
			COLUMN_MAINTENANCEO_DETAILS + " TEXT, " +
			"PRIMARY KEY (" + COLUMN_MAINTENANCEO_ID + "));";

	/**
	 * Index on the email column, which both delete methods and getByUserAndVIN filter on.
	 */
	private static final String SQL_CREATE_INDEX = " CREATE INDEX maintenance_operation_email ON " + TABLE_NAME + "(" + COLUMN_MAINTENANCEO_USERNAME + ");";

	public MaintenanceOperationDAO(Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
		database.execSQL(SQL_CREATE_INDEX);
	}

	@Override
	protected void openDatabase() {
		super.openDatabase();
	}

	@Override
	protected void closeDatabase() {
		super.closeDatabase();
	}

	/**
	 * Returns the number of rows removed; the finally block closes the database after that count
	 * has been computed.
	 */
	public int delete(String username, String vin) {
		try {
			openDatabase();
			return database.delete(TABLE_NAME, COLUMN_MAINTENANCEO_USERNAME + " = ? AND " + COLUMN_MAINTENANCEO_VIN + " = ?", new String[] {username, vin});
		} finally {
			closeDatabase();
		}

	}

	/**
	 * Removes every row for the user across all VINs and steps.
	 */
	public int delete(String username) {
		try {
			openDatabase();
			return database.delete(TABLE_NAME, COLUMN_MAINTENANCEO_USERNAME + " = ? ", new String[] {username});
		} finally {
			closeDatabase();
		}

	}

	/**
	 * openDatabase runs before the null check, so the finally block still closes it when data is
	 * null. Each operation becomes its own row with the same username, VIN and step_id, and id is
	 * left to SQLite. A null or empty details list leaves the details column null;
	 * ["oil","filter"] is stored as "oil;;filter".
	 */
	public void insert(String username, String VIN, int step_id, List<MaintenanceOperationBO> data) {
		try {
			openDatabase();

			if (data == null)
				return;
			for (MaintenanceOperationBO mo : data) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(COLUMN_MAINTENANCEO_STEPID, step_id);
				contentValues.put(COLUMN_MAINTENANCEO_USERNAME, username);
				contentValues.put(COLUMN_MAINTENANCEO_VIN, VIN);
				contentValues.put(COLUMN_MAINTENANCEO_TITLE, mo.getTitle());
				if (mo.getDetails() != null && !mo.getDetails().isEmpty())
					contentValues.put(COLUMN_MAINTENANCEO_DETAILS, TextUtils.join(OPERATION_DETAILS_SEPARATOR, mo.getDetails()));

				// insert returns -1 instead of throwing when a row is rejected, and that value is
				// ignored here.
				database.insert(TABLE_NAME, null, contentValues);
			}
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Only title and details are copied back; id, step, VIN and email are not set on the object.
	 * split reads ";;" as a regex with no special characters and drops trailing empty strings, so
	 * "a;;" comes back as ["a"], and a detail that contains ";;" comes back as two entries.
	 * Arrays.asList gives a fixed-size list, and the empty case gives an immutable one.
	 */
	private MaintenanceOperationBO cursorToBO(Cursor cursor) {
		final MaintenanceOperationBO maintenanceStepBO = new MaintenanceOperationBO();
		maintenanceStepBO.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCEO_TITLE)));
		final String details = cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCEO_DETAILS));
		if (!TextUtils.isEmpty(details))
			maintenanceStepBO.setDetails(Arrays.asList(details.split(OPERATION_DETAILS_SEPARATOR)));
		else
			maintenanceStepBO.setDetails(Collections.<String>emptyList());
		return maintenanceStepBO;
	}

	/**
	 * A row must match all three of VIN, email and step id, and the step id is bound as text. When
	 * nothing matches, the returned list is empty, never null.
	 */
	List<MaintenanceOperationBO> getByUserAndVIN(String username, String VIN, int step_id) {
		List<MaintenanceOperationBO> result;
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_MAINTENANCEO_VIN + " = ? AND  " + COLUMN_MAINTENANCEO_USERNAME + " = ? AND  " + COLUMN_MAINTENANCEO_STEPID + " = ? ", new String[] {VIN, username, String.valueOf(step_id)}, null, null, null);
			result = cursoToList(cursor);

		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}

		return result;
	}

	private List<MaintenanceOperationBO> cursoToList(Cursor cursor) {
		List<MaintenanceOperationBO> result = new ArrayList<MaintenanceOperationBO>();
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				result.add(cursorToBO(cursor));
			}
		}
		return result;
	}

}
