/*
 * Keeps a dealer's services as rows keyed by dealer id and service code, each holding a label and
 * an opening-hours text. Its methods work on the database DealerDAO has already opened; nothing
 * here opens or closes it.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;

import java.util.ArrayList;
import java.util.List;

public class DealerServicesDAO extends AbstractDAO {

	private static final String TABLE_NAME = "DealerServices";

	private static final String PK_COLUMN_DEALER_ID = "dealer_id";
	private static final String PK_COLUMN_CODE = "services_code";

	private static final String COLUMN_DEALER_ID = "dealer_id";
	private static final String COLUMN_CODE = "services_code";
	private static final String COLUMN_LABEL = "services_label";
	private static final String COLUMN_OPENING_HOURS = "services_opening_hours";

	private static final String[] ALL_COLUMNS = {COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_LABEL, COLUMN_OPENING_HOURS};

	/**
	 * One row per service code per dealer. The index created below serves the lookups by dealer
	 * id.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + '(' +
			COLUMN_DEALER_ID + " TEXT NOT NULL, " +
			COLUMN_CODE + " TEXT NOT NULL, " +
			COLUMN_LABEL + " TEXT, " +
			COLUMN_OPENING_HOURS + " TEXT, " +
			"PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + "));";
	private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_service_index ON " + TABLE_NAME + "(" + PK_COLUMN_DEALER_ID + ");";

	/**
	 * The context is passed on as given, unlike the sibling DAOs; DealerDAO hands in the
	 * application context in any case.
	 */
	DealerServicesDAO(Context context) {
		super(context);
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
		database.execSQL(SQL_CREATE_INDEX);
	}

	private ContentValues dataToContentValues(String dealerId, ServicesBO data) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_DEALER_ID, dealerId);
		contentValues.put(COLUMN_CODE, data.getCode());
		contentValues.put(COLUMN_LABEL, data.getLabel());
		contentValues.put(COLUMN_OPENING_HOURS, data.getOpeningHours());

		return contentValues;
	}

	private ServicesBO cursorToServicesBO(Cursor cursor) {
		final ServicesBO bo = new ServicesBO();
		bo.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
		bo.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
		bo.setOpeningHours(cursor.getString(cursor.getColumnIndex(COLUMN_OPENING_HOURS)));

		return bo;
	}

	/**
	 * An empty cursor yields an empty list, because moveToFirst leaves it after the last row and
	 * the loop body never runs.
	 */
	private List<ServicesBO> cursorToServicesBOList(Cursor cursor) {
		final List<ServicesBO> result = new ArrayList<ServicesBO>();

		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				result.add(cursorToServicesBO(cursor));
			}
		}
		return result;

	}

	/**
	 * Rows are ordered by service code. A null dealerId is searched as the text "null". The cursor
	 * is closed in finally, and any mapping exception propagates to the caller.
	 */
	List<ServicesBO> getAllByDealerId(SQLiteDatabase database, String dealerId) {
		List<ServicesBO> result;
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ?", new String[] {String.valueOf(dealerId)}, null, null, COLUMN_CODE);
			result = cursorToServicesBOList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;

	}

	/**
	 * A null services list writes nothing. Saving a code that already exists for the dealer
	 * replaces its label and opening-hours text, and the insert results are ignored.
	 */
	void insertForDealer(SQLiteDatabase database, DealerBO data) {
		if (data.getServices() != null) {
			for (ServicesBO services : data.getServices()) {
				database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(data.getId(), services), SQLiteDatabase.CONFLICT_REPLACE);
			}
		}

	}

}
