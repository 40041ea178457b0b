/*
 * Stores a dealer as one row of the Dealer table, and its businesses, opening hours and services
 * through three child DAOs that write to their own tables. insertOrUpdate opens the database,
 * replaces the dealer row, then has each child write its rows on that same handle before closing
 * it. getById reads the row, maps it with cursorToBO and fills the three lists on the still-open
 * handle. The child DAOs take the handle as a parameter, so they must be called between this
 * class's openDatabase and closeDatabase.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;

public class DealerDAO extends AbstractDAO {

	private static final String TABLE_NAME = "Dealer";

	private static final String PK_COLUMN = "dealer_id";

	private static final String COLUMN_DEALER_ID = "dealer_id";
	private static final String COLUMN_NAME = "name";

	private static final String COLUMN_LATITUDE = "latitude";
	private static final String COLUMN_LONGITUDE = "longitude";

	private static final String COLUMN_LINE_1 = "line_1";
	private static final String COLUMN_LINE_2 = "line_2";
	private static final String COLUMN_LINE_3 = "line_3";
	private static final String COLUMN_ZIP_CODE = "zip_code";
	private static final String COLUMN_CITY = "city";
	private static final String COLUMN_DEPARTMENT = "department";
	private static final String COLUMN_REGION = "region";
	private static final String COLUMN_COUNTRY_ID = "countryId";
	private static final String COLUMN_PHONE_NUMBER = "phone_number";
	private static final String COLUMN_EMAIL = "email";

	private static final String COLUMN_RRDI = "rrdi";

	private static final String COLUMN_NOTE_APV = "noteApv";
	private static final String COLUMN_NOTE_VN = "noteVn";

	private static final String COLUMN_TOTAL_APV = "totalApv";
	private static final String COLUMN_TOTAL_VN = "totalVn";

	private static final String COLUMN_URL_APV = "urlApv";
	private static final String COLUMN_URL_VN = "urlVn";

	private static final String COLUMN_CULTURE = "culture";

	/**
	 * Projection used by getById. cursorToBO looks each column up by name, so the order here does
	 * not matter. A column left out would make getColumnIndex return -1 and the read would fail.
	 */
	private static final String[] ALL_COLUMNS = {COLUMN_DEALER_ID, COLUMN_NAME, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_PHONE_NUMBER, COLUMN_EMAIL, COLUMN_LINE_1, COLUMN_LINE_2, COLUMN_LINE_3, COLUMN_ZIP_CODE, COLUMN_CITY, COLUMN_DEPARTMENT, COLUMN_REGION, COLUMN_COUNTRY_ID, COLUMN_RRDI, COLUMN_NOTE_APV, COLUMN_NOTE_VN, COLUMN_TOTAL_APV, COLUMN_TOTAL_VN, COLUMN_URL_APV, COLUMN_URL_VN, COLUMN_CULTURE};

	/**
	 * dealer_id is the primary key, so a second insert with the same id hits the conflict that
	 * insertOrUpdate resolves by replacing the row. name and countryId are NOT NULL, so a dealer
	 * without a name or a country cannot be stored.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + '(' +
			COLUMN_DEALER_ID + " TEXT NOT NULL, " +
			COLUMN_NAME + " TEXT NOT NULL, " +
			COLUMN_LATITUDE + " INTEGER, " +
			COLUMN_LONGITUDE + " INTEGER, " +
			COLUMN_PHONE_NUMBER + " TEXT, " +
			COLUMN_EMAIL + " TEXT, " +
			COLUMN_LINE_1 + " TEXT, " +
			COLUMN_LINE_2 + " TEXT, " +
			COLUMN_LINE_3 + " TEXT, " +
			COLUMN_ZIP_CODE + " TEXT, " +
			COLUMN_CITY + " TEXT, " +
			COLUMN_DEPARTMENT + " TEXT, " +
			COLUMN_REGION + " TEXT, " +
			COLUMN_COUNTRY_ID + " TEXT NOT NULL, " +
			COLUMN_RRDI + " TEXT, " +
			COLUMN_NOTE_APV + " INTEGER, " +
			COLUMN_NOTE_VN + " INTEGER, " +
			COLUMN_TOTAL_APV + " INTEGER, " +
			COLUMN_TOTAL_VN + " INTEGER, " +
			COLUMN_URL_APV + " TEXT, " +
			COLUMN_URL_VN + " TEXT, " +
			COLUMN_CULTURE + " TEXT, " +
			"PRIMARY KEY (" + PK_COLUMN + "));";

	private final DealerBusinessDAO dealerBusinessDAO;
	private final DealerServicesDAO dealerServicesDAO;
	private final DealerOpeningHoursDAO dealerOpeningHoursDAO;

	/**
	 * Each child DAO is built from the application context, the same one handed to the superclass.
	 */
	public DealerDAO(Context context) {
		super(context.getApplicationContext());
		dealerBusinessDAO = new DealerBusinessDAO(context.getApplicationContext());
		dealerServicesDAO = new DealerServicesDAO(context.getApplicationContext());
		dealerOpeningHoursDAO = new DealerOpeningHoursDAO(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Address columns are written only when the dealer has an address. With no address, countryId
	 * stays unset and the NOT NULL rule rejects the row when it is inserted.
	 */
	public static ContentValues dataToContentValues(DealerBO data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_DEALER_ID, data.getId());
		contentValues.put(COLUMN_NAME, data.getName());
		contentValues.put(COLUMN_LATITUDE, data.getLatitude());
		contentValues.put(COLUMN_LONGITUDE, data.getLongitude());
		contentValues.put(COLUMN_PHONE_NUMBER, data.getPhoneNumber());
		contentValues.put(COLUMN_EMAIL, data.getEmail());
		if (data.getAddress() != null) {
			contentValues.put(COLUMN_LINE_1, data.getAddress().getLine1());
			contentValues.put(COLUMN_LINE_2, data.getAddress().getLine2());
			contentValues.put(COLUMN_LINE_3, data.getAddress().getLine3());
			contentValues.put(COLUMN_ZIP_CODE, data.getAddress().getZipCode());
			contentValues.put(COLUMN_CITY, data.getAddress().getCity());
			contentValues.put(COLUMN_DEPARTMENT, data.getAddress().getDepartment());
			contentValues.put(COLUMN_REGION, data.getAddress().getRegion());
			contentValues.put(COLUMN_COUNTRY_ID, data.getAddress().getCountry());
		}

		contentValues.put(COLUMN_RRDI, data.getRrdi());

		contentValues.put(COLUMN_NOTE_APV, data.getNoteApv());
		contentValues.put(COLUMN_NOTE_VN, data.getNoteVn());
		contentValues.put(COLUMN_TOTAL_APV, data.getTotalApv());
		contentValues.put(COLUMN_TOTAL_VN, data.getTotalVn());
		contentValues.put(COLUMN_URL_APV, data.getUrlApv());
		contentValues.put(COLUMN_URL_VN, data.getUrlVn());

		contentValues.put(COLUMN_CULTURE, data.getCulture());
		return contentValues;
	}

	/**
	 * Expects the cursor to be already positioned on a row. Business is not a column of this
	 * table, so every dealer read here is marked APV; getById sets the full business list
	 * afterwards. An AddressBO is always created, even when all address columns are null, so a
	 * loaded dealer never has a null address.
	 */
	private DealerBO cursorToBO(Cursor cursor) {
		final DealerBO bo = new DealerBO();
		bo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID)));
		bo.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		bo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LATITUDE)));
		bo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		bo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER)));
		bo.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));

		bo.setRrdi(cursor.getString(cursor.getColumnIndex(COLUMN_RRDI)));

		bo.setCulture(cursor.getString(cursor.getColumnIndex(COLUMN_CULTURE)));

		bo.setBusiness(EnumBusiness.APV);
		final AddressBO address = new AddressBO();
		address.setLine1(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_1)));
		address.setLine2(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_2)));
		address.setLine3(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_3)));
		address.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP_CODE)));
		address.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
		address.setDepartment(cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTMENT)));
		address.setRegion(cursor.getString(cursor.getColumnIndex(COLUMN_REGION)));
		address.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY_ID)));
		bo.setAddress(address);

		bo.setNoteApv(cursor.getFloat(cursor.getColumnIndex(COLUMN_NOTE_APV)));
		bo.setNoteVn(cursor.getFloat(cursor.getColumnIndex(COLUMN_NOTE_VN)));

		bo.setTotalApv(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_APV)));
		bo.setTotalVn(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_VN)));

		bo.setUrlApv(cursor.getString(cursor.getColumnIndex(COLUMN_URL_APV)));
		bo.setUrlVn(cursor.getString(cursor.getColumnIndex(COLUMN_URL_VN)));

		return bo;
	}

	/**
	 * Returns true when the Dealer row was written. insertWithOnConflict gives the new row id, and
	 * result stays -1 if an exception is thrown before it is assigned. A failure in a child insert
	 * is also caught and logged, but result already holds the dealer row id, so the method can
	 * still return true. Existing child rows are not removed first: rows whose code matches are
	 * replaced and the others stay.
	 */
	boolean insertOrUpdate(DealerBO data) {
		long result = -1;
		try {
			openDatabase();
			// CONFLICT_REPLACE deletes any existing row with this dealer_id and inserts the new
			// one, which makes the call an upsert.
			result = database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(data), SQLiteDatabase.CONFLICT_REPLACE);
			// The children use the handle opened above instead of opening their own, so they must
			// run before closeDatabase in the finally block.
			dealerBusinessDAO.insertForDealer(database, data);
			dealerOpeningHoursDAO.insertForDealer(database, data);
			dealerServicesDAO.insertForDealer(database, data);
		} catch (Exception e) {
			MyMLogger.INSTANCE.e(e, "Could not insertForOperation or update contract");
		} finally {
			closeDatabase();
		}
		return result > 0;
	}

	/**
	 * Returns null when no row matches the id or when any step throws; the error is logged with
	 * the id.
	 */
	DealerBO getById(String dealerId) {
		DealerBO result = null;
		Cursor cursor = null;
		try {
			openDatabase();

			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ? ", new String[] {dealerId}, null, null, null);
			// dealer_id is the primary key, so the count is 0 or 1. A count of 0 leaves result
			// null.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = cursorToBO(cursor);

				// The three lookups reuse the open handle and must finish before the finally block
				// closes it.
				result.setBusinesses(dealerBusinessDAO.getAllByDealerId(database, result.getId()));
				result.setOpeningHours(dealerOpeningHoursDAO.getAllByDealerId(database, result.getId()));
				result.setServices(dealerServicesDAO.getAllByDealerId(database, result.getId()));

			}
		} catch (Exception e) {
			MyMLogger.INSTANCE.e(e, "Could not retrieve dealer  id = " + dealerId);
		} finally {
			// The cursor is closed before the database so that it is not left open on a closed
			// handle.
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}

		return result;
	}
}
