/*
 * Keeps a dealer's opening hours as rows keyed by dealer id and opening code. DealerDAO drives it:
 * insertForDealer and getAllByDealerId both take an already-open database from the caller, and
 * neither one opens or closes it. createTable adds an index on dealer_id for these per-dealer
 * lookups.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;

import java.util.ArrayList;
import java.util.List;

public class DealerOpeningHoursDAO extends AbstractDAO {

	private static final String TABLE_NAME = "DealerOpeningHours";

	private static final String PK_COLUMN_DEALER_ID = "dealer_id";
	private static final String PK_COLUMN_CODE = "opening_code";

	private static final String COLUMN_DEALER_ID = "dealer_id";
	private static final String COLUMN_CODE = "opening_code";
	private static final String COLUMN_DESCRIPTION = "opening_description";

	private static final String[] ALL_COLUMNS = {COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_DESCRIPTION};

	/**
	 * The composite key allows one row per code per dealer. Writing the same code again for a
	 * dealer replaces the earlier row.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + '(' +
			COLUMN_DEALER_ID + " TEXT NOT NULL, " +
			COLUMN_CODE + " TEXT NOT NULL, " +
			COLUMN_DESCRIPTION + " TEXT, " +
			"PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + "));";

	private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_opening_index ON " + TABLE_NAME + "(" + PK_COLUMN_DEALER_ID + ");";

	DealerOpeningHoursDAO(Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
		database.execSQL(SQL_CREATE_INDEX);
	}

	private ContentValues dataToContentValues(String dealerId, OpeningHourBO data) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_DEALER_ID, dealerId);
		contentValues.put(COLUMN_CODE, data.getCode());
		contentValues.put(COLUMN_DESCRIPTION, data.getDescription());

		return contentValues;
	}

	private OpeningHourBO cursorToOpeningHourBO(Cursor cursor) {
		final OpeningHourBO bo = new OpeningHourBO();
		bo.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
		bo.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));

		return bo;
	}

	/**
	 * On an empty cursor, moveToFirst leaves the position after the last row, so the loop does not
	 * run and an empty list is returned. The list is never null.
	 */
	private List<OpeningHourBO> cursorToOpeningHoursBOList(Cursor cursor) {
		final List<OpeningHourBO> result = new ArrayList<OpeningHourBO>();

		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				result.add(cursorToOpeningHourBO(cursor));
			}
		}
		return result;

	}

	/**
	 * Rows come back sorted by opening code. String.valueOf turns a null dealerId into the text
	 * "null", so a null id is searched as that text instead of failing. The cursor is closed even
	 * when mapping throws, and the exception then reaches the caller.
	 */
	List<OpeningHourBO> getAllByDealerId(SQLiteDatabase database, String dealerId) {
		List<OpeningHourBO> result;
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ?", new String[] {String.valueOf(dealerId)}, null, null, COLUMN_CODE);
			result = cursorToOpeningHoursBOList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;

	}

	/**
	 * A null list writes nothing. Each entry is keyed by the dealer's id, and the row ids returned
	 * by the inserts are ignored.
	 */
	void insertForDealer(SQLiteDatabase database, DealerBO data) {
		if (data.getOpeningHours() != null) {
			for (OpeningHourBO openingHour : data.getOpeningHours()) {
				database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(data.getId(), openingHour), SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}

}
