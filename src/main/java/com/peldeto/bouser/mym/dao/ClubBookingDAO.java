/*
 * Keeps a user's club bookings for events or benefits in a SQLite table keyed by an
 * auto-incremented row id, and converts them to and from ClubBookingBO. Each booking is tied
 * either to an event id or to a benefit id. insertOrUpdate first deletes the user's existing
 * booking for that id, so saving again replaces it. getByUserAndID reads a booking back by the
 * same pair, picking the column with its isEvent flag. Every instance method opens the DAO's
 * database and closes it in finally.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClubBookingDAO extends AbstractDAO {

    /* TABLE */
    public static final String TABLE_NAME = "ClubBooking";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_EVENT_ID = "eventId";
    private static final String COLUMN_BENEFIT_ID = "benefitId";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_CREATION_DATE = "creationDate";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_COMMENT = "comment";

    /**
     * The id column is left out, so the row id is never read back into the object.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_USER_EMAIL, COLUMN_EVENT_ID, COLUMN_BENEFIT_ID, COLUMN_CREATION_DATE, COLUMN_AMOUNT, COLUMN_DATE, COLUMN_COMMENT};

    /**
     * Event and benefit ids sit in TEXT columns although the object holds them as ints. With TEXT
     * affinity SQLite stores the ints from boToContentValues as text, which then matches the
     * String.valueOf arguments used by the delete and the lookup.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " NOT NULL, "
                    + COLUMN_USER_EMAIL + " TEXT NOT NULL" + ", "
                    + COLUMN_EVENT_ID + " TEXT NOT NULL" + ", "
                    + COLUMN_BENEFIT_ID + " TEXT NOT NULL" + ", "
                    + COLUMN_CREATION_DATE + " INTEGER NOT NULL,"
                    + COLUMN_AMOUNT + " INTEGER, "
                    + COLUMN_DATE + " INTEGER, "
                    + COLUMN_COMMENT + " TEXT "
                    + ");";

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/

    public ClubBookingDAO(final Context context) {
        super(context.getApplicationContext());
    }

    /***********************************************************************************************
     * PRIVATE METHODS
     **********************************************************************************************/
    private ClubBookingBO cursorToBO(final Cursor curs) {
        ClubBookingBO result = new ClubBookingBO();
        result.setUserEmail(curs.getString(curs.getColumnIndex(COLUMN_USER_EMAIL)));
        // getInt on these TEXT columns converts the stored text back to an int.
        result.setEventID(curs.getInt(curs.getColumnIndex(COLUMN_EVENT_ID)));
        result.setBenefitID(curs.getInt(curs.getColumnIndex(COLUMN_BENEFIT_ID)));
        result.setCreationDate(new Date(curs.getLong(curs.getColumnIndex(COLUMN_CREATION_DATE))));
        result.setAmount(curs.getInt(curs.getColumnIndex(COLUMN_AMOUNT)));
        result.setDate(new Date(curs.getLong(curs.getColumnIndex(COLUMN_DATE))));
        result.setComment(curs.getString(curs.getColumnIndex(COLUMN_COMMENT)));
        return result;
    }

    private List<ClubBookingBO> cursorToBOList(final Cursor curs) {
        List<ClubBookingBO> cClubBookingBOList = new ArrayList<>();
        if (curs != null) {
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                ClubBookingBO result = cursorToBO(curs);
                cClubBookingBOList.add(result);
                curs.moveToNext();
            }
        }
        return cClubBookingBOList;
    }

    /**
     * The creation date is NOT NULL in the schema and has no default, so a booking without one
     * makes the insert fail and insertOrUpdate return false. A null or empty comment is not put,
     * leaving that column NULL.
     */
    private ContentValues boToContentValues(final ClubBookingBO clubBookingBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, clubBookingBO.getUserEmail());
        values.put(COLUMN_EVENT_ID, clubBookingBO.getEventID());
        values.put(COLUMN_BENEFIT_ID, clubBookingBO.getBenefitID());
        values.put(COLUMN_AMOUNT, clubBookingBO.getAmount());
        if (clubBookingBO.getCreationDate() != null) {
            values.put(COLUMN_CREATION_DATE, clubBookingBO.getCreationDate().getTime());
        }
        if (clubBookingBO.getDate() != null) {
            values.put(COLUMN_DATE, clubBookingBO.getDate().getTime());
        }
        if (!TextUtils.isEmpty(clubBookingBO.getComment()))
            values.put(COLUMN_COMMENT, clubBookingBO.getComment());

        return values;
    }


    /***********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public boolean insertOrUpdate(final ClubBookingBO clubBookingBO) {
        long id = -1;
        try {
            openDatabase();

            // A non-zero event id marks an event booking; otherwise the booking is matched by
            // benefit id. For event id 12, the user's row with eventId 12 is removed before the
            // insert. For event id 0 and benefit id 7, the user's row with benefitId 7 is removed
            // instead.
            if (clubBookingBO.getEventID() != 0) {
                database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? AND " + COLUMN_EVENT_ID + " =  ?", new String[]{clubBookingBO.getUserEmail(), String.valueOf(clubBookingBO.getEventID())});
            } else {
                database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? AND " + COLUMN_BENEFIT_ID + " =  ?", new String[]{clubBookingBO.getUserEmail(), String.valueOf(clubBookingBO.getBenefitID())});
            }
            ContentValues vals = boToContentValues(clubBookingBO);
            // The table has no unique key besides the auto-incremented id, which is never
            // supplied, so this acts as a plain insert. The delete above is what keeps one row per
            // user and event or benefit.
            id = database.insertWithOnConflict(TABLE_NAME, null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate or update  ");
        } finally {
            closeDatabase();
        }
        return (id > 0);
    }

    public ClubBookingBO getByUserAndID(String userEmail, int id, boolean isEvent) {
        Cursor cursor = null;
        ClubBookingBO clubBookingBO = null;
        try {
            openDatabase();
            String columnName = COLUMN_BENEFIT_ID;
            if (isEvent) {
                columnName = COLUMN_EVENT_ID;
            }
            // isEvent chooses whether eventId or benefitId is compared with id. A booking is
            // returned only when exactly one row matches, so no match gives null.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, columnName + " = ? AND  " + COLUMN_USER_EMAIL + " = ? ", new String[]{String.valueOf(id), userEmail}, null, null, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                clubBookingBO = cursorToBO(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return clubBookingBO;
    }

    public void deleteByUser(String userEmail) {
        try {
            openDatabase();
            // Removes every event and benefit booking of this user.
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? ", new String[]{userEmail});
        } finally {
            closeDatabase();
        }
    }
}
