/*
 * Stores dealer appointments in an SQLite table keyed by user email, id and VIN, and converts rows
 * to and from DealerAppointmentBO objects. Reads go through cursorToBOList and cursorToBO, which
 * also fetch each row's dealer from DealerDAO and its operations from OperationDAO. Writes go
 * through boToContentValues, then store the operations and dealer through those same two DAOs.
 * Every instance read or write opens the database, directly or through the method it delegates to,
 * and closes it in a finally block. The two static methods instead run DDL on a database handed in
 * during schema creation or upgrade.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.logger.MyMLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DealerAppointmentDAO extends AbstractDAO {

    public static final String TABLE_NAME = "DealerAppointment";
    /**
     * Stored as 1 or 0. getFromDate leaves out rows where it is '1', and getQuotations keeps only
     * those rows.
     */
    public static final String COLUMN_IS_QUOTATION = "isDevis";
    public static final String COLUMN_VALET_SERVICE = "valet_service";
    public static final String COLUMN_BASKET_ID = "basketId";

    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_DATE_DAY = "date_day";
    private static final String COLUMN_DATE_HOUR = "date_start_time";
    private static final String COLUMN_DISCOUNT = "discount";
    private static final String COLUMN_DATE_CREATED = "date_created";
    private static final String COLUMN_DATE_UPDATED = "date_updated";
    private static final String COLUMN_COMMENT = "comment";
    private static final String COLUMN_CONTACT_PHONE = "contact_phone";
    private static final String COLUMN_CONTACT_OPTION = "contact_option";
    private static final String COLUMN_OPTION_MOBILITY = "withMobility";
    private static final String COLUMN_CALENDAR_ID = "calendarId";
    private static final String COLUMN_DEALER_ID = "dealerId";

    /**
     * This is the projection for every query() call, while getFromDate uses SELECT * instead.
     * cursorToBO looks each column up by name, so the order in this array does not matter.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_USER_EMAIL, COLUMN_ID, COLUMN_VIN,
            COLUMN_DATE_CREATED, COLUMN_DATE_UPDATED, COLUMN_DATE_HOUR, COLUMN_DATE_DAY, COLUMN_DISCOUNT,
            COLUMN_CONTACT_PHONE, COLUMN_COMMENT, COLUMN_CONTACT_OPTION, COLUMN_OPTION_MOBILITY, COLUMN_CALENDAR_ID,
            COLUMN_DEALER_ID, COLUMN_IS_QUOTATION, COLUMN_BASKET_ID, COLUMN_VALET_SERVICE};
    /**
     * Only for databases whose table was created without valet_service. SQL_CREATE_TABLE already
     * declares that column, and SQLite rejects adding a column that already exists.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_VALET_SERVICE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_VALET_SERVICE + " TEXT";

    /**
     * The composite key lets the same appointment id appear for different users or vehicles. The
     * NOT NULL day, start time, phone and dealer columns are why boToContentValues writes "" when
     * the slot or phone is missing.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            "(" + COLUMN_USER_EMAIL + " TEXT NOT NULL, " +
            COLUMN_ID + " TEXT NOT NULL, " +
            COLUMN_VIN + " TEXT NOT NULL, " +
            COLUMN_DATE_DAY + " TEXT NOT NULL ," +
            COLUMN_DATE_HOUR + " TEXT NOT NULL ," +
            COLUMN_DISCOUNT + " INTEGER ," +
            COLUMN_DATE_CREATED + " INTEGER," +
            COLUMN_DATE_UPDATED + " INTEGER," +
            COLUMN_CONTACT_PHONE + " TEXT NOT NULL ," +
            COLUMN_COMMENT + " TEXT ," +
            COLUMN_DEALER_ID + " TEXT NOT NULL," +
            COLUMN_CALENDAR_ID + " TEXT ," +
            COLUMN_OPTION_MOBILITY + " INTEGER ," +
            COLUMN_CONTACT_OPTION + " INTEGER ," +
            COLUMN_IS_QUOTATION + " INTEGER ," +
            COLUMN_BASKET_ID + " TEXT ," +
            COLUMN_VALET_SERVICE + " TEXT ," +
            "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_ID + "," + COLUMN_VIN +
            "));";


    /**
     * Produces the yyyy-MM-dd text that getFromDate binds into strftime('%s', ?), in the same form
     * as the stored day strings.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private final OperationDAO operationDAO;
    private final DealerDAO dealerDAO;


    /**
     * Both this DAO and the DealerDAO it builds hold the application context rather than the
     * caller's context. The OperationDAO is supplied by the caller and shared.
     */
    public DealerAppointmentDAO(Context context, OperationDAO operationDAO) {
        super(context.getApplicationContext());
        this.operationDAO = operationDAO;
        this.dealerDAO = new DealerDAO(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * The cursor must be on a row that has every column of ALL_COLUMNS. The mobility and quotation
     * flags come back true only when the stored value is exactly 1. The day, start time and
     * discount are regrouped into a TimeSlotBO.
     */
    private DealerAppointmentBO cursorToBO(Cursor cursor) {
        DealerAppointmentBO appointmentBO = new DealerAppointmentBO();
        appointmentBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        appointmentBO.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        appointmentBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        appointmentBO.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));
        appointmentBO.setContactPhone(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PHONE)));
        appointmentBO.setContactOption(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_OPTION)));
        appointmentBO.setWithMobilitySolution(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTION_MOBILITY)) == 1);
        appointmentBO.setCalendarId(cursor.getString(cursor.getColumnIndex(COLUMN_CALENDAR_ID)));
        appointmentBO.setCreationDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_CREATED))));
        appointmentBO.setUpdateDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_UPDATED))));
        appointmentBO.setQuotation(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_QUOTATION)) == 1);
        appointmentBO.setValetService(cursor.getString(cursor.getColumnIndex(COLUMN_VALET_SERVICE)));

        DealerAgendaBO.TimeSlotBO timeSlot = new DealerAgendaBO.TimeSlotBO();
        timeSlot.setDay(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_DAY)));
        timeSlot.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_HOUR)));
        timeSlot.setDiscount(cursor.getInt(cursor.getColumnIndex(COLUMN_DISCOUNT)));
        appointmentBO.setTimeSlotBO(timeSlot);

        // Each row costs two more lookups, one in DealerDAO and one in OperationDAO, so a list of
        // 5 rows runs 10 extra queries. Operations are matched on the row's own email, VIN and id.
        appointmentBO.setDealerBO(dealerDAO.getById(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID))));
        appointmentBO.setOperations(operationDAO.getListForAppointment(appointmentBO.getUserEmail(), appointmentBO.getVin(), appointmentBO.getId()));
        appointmentBO.setBasketId(cursor.getInt(cursor.getColumnIndex(COLUMN_BASKET_ID)));
        return appointmentBO;
    }

    /**
     * A null cursor or an empty one yields an empty list. With no rows, moveToFirst fails and
     * isAfterLast is already true, so the loop never runs. The caller still owns the cursor and
     * closes it.
     */
    private List<DealerAppointmentBO> cursorToBOList(Cursor cursor) {
        List<DealerAppointmentBO> appointmentBOList = new ArrayList<>();

        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DealerAppointmentBO dealerBO = cursorToBO(cursor);
                appointmentBOList.add(dealerBO);
                cursor.moveToNext();
            }
        }
        return appointmentBOList;
    }

    /**
     * This has a side effect on the BO: when its id is null, it gets "D" plus the current millis,
     * e.g. 1234 gives "D1234". Callers then read dealerBO.getId() for the operations, so this call
     * must come before insertForAppointment.
     */
    private ContentValues boToContentValues(DealerAppointmentBO appointmentBO, String userEmail) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, userEmail);

        if (null == appointmentBO.getId()) {
            appointmentBO.setId("D" + System.currentTimeMillis());
        }

        values.put(COLUMN_ID, appointmentBO.getId());
        values.put(COLUMN_VIN, appointmentBO.getVin());
        values.put(COLUMN_COMMENT, appointmentBO.getComment());
        values.put(COLUMN_CONTACT_OPTION, appointmentBO.getContactOption());
        values.put(COLUMN_OPTION_MOBILITY, appointmentBO.isWithMobilitySolution() ? 1 : 0);
        values.put(COLUMN_CALENDAR_ID, appointmentBO.getCalendarId());
        // contact_phone is NOT NULL, so a missing phone is stored as "".
        values.put(COLUMN_CONTACT_PHONE, appointmentBO.getContactPhone() == null ? "" : appointmentBO.getContactPhone());
        if (appointmentBO.getTimeSlotBO() != null) {
            values.put(COLUMN_DATE_DAY, appointmentBO.getTimeSlotBO().getDay());
            values.put(COLUMN_DATE_HOUR, appointmentBO.getTimeSlotBO().getStartTime());
            values.put(COLUMN_DISCOUNT, appointmentBO.getTimeSlotBO().getDiscount());
        } else {
            values.put(COLUMN_DATE_DAY, "");
            values.put(COLUMN_DATE_HOUR, "");
            values.put(COLUMN_DISCOUNT, 0);
        }
        // Null dates are left out of the values. Under CONFLICT_REPLACE the whole old row is
        // replaced, so those columns end up NULL rather than keeping earlier values.
        if (appointmentBO.getCreationDate() != null) {
            values.put(COLUMN_DATE_CREATED, appointmentBO.getCreationDate().getTime());
        }
        if (appointmentBO.getUpdateDate() != null) {
            values.put(COLUMN_DATE_UPDATED, appointmentBO.getUpdateDate().getTime());
        }
        values.put(COLUMN_IS_QUOTATION, appointmentBO.isQuotation() ? 1 : 0);
        // getDealerBO() must not be null. The exception it would throw here is caught and logged
        // by each caller.
        values.put(COLUMN_DEALER_ID, appointmentBO.getDealerBO().getId());
        values.put(COLUMN_BASKET_ID, appointmentBO.getBasketId());
        values.put(COLUMN_VALET_SERVICE, appointmentBO.getValetService());
        return values;
    }

    /**
     * Keeps at most one appointment per user, VIN and basket. It deletes earlier ones along with
     * their operations, writes the new row, then stores its operations and dealer. All of it runs
     * in one transaction that is marked successful only after the last step. A thrown exception is
     * logged, and endTransaction then rolls the work back. Rows are keyed by currentUserName, not
     * by the BO's own email.
     */
    public boolean insertOrUpdate(DealerAppointmentBO dealerBO, String currentUserName) {
        long insertId = -1;
        boolean transactionStarted = false;
        try {
            openDatabase();
            database.beginTransaction();
            transactionStarted = true;
            // si rdv existant pour le pannier, on le supprime
            List<DealerAppointmentBO> dealerLastAppointmentBO = getByUserAndVINAndBasketId(currentUserName, dealerBO.getVin(), String.valueOf(dealerBO.getBasketId()));
            if (dealerLastAppointmentBO != null && !dealerLastAppointmentBO.isEmpty()) {
                for (DealerAppointmentBO oldAppointment : dealerLastAppointmentBO) {
                    // Deleting the appointment row leaves its operations in place, so they are
                    // removed by a separate call.
                    delete(currentUserName, oldAppointment.getVin(), oldAppointment.getId());
                    operationDAO.deleteForAppointment(currentUserName, oldAppointment.getVin(), oldAppointment.getId());
                }
            }

            // REPLACE overwrites a row that has the same email, id and VIN. It returns the new
            // rowid, or -1 when the insert fails.
            insertId = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(dealerBO, currentUserName), SQLiteDatabase.CONFLICT_REPLACE);

            // dealerBO.getId() may be the id that boToContentValues generated just above.
            operationDAO.insertForAppointment(currentUserName, dealerBO.getOperations(), dealerBO.getVin(), dealerBO.getId());
            dealerDAO.insertOrUpdate(dealerBO.getDealerBO());
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate");
        } finally {
            // If openDatabase or beginTransaction threw, no transaction exists, and endTransaction
            // must not be called.
            if (transactionStarted) {
                database.endTransaction();
            }
            closeDatabase();
        }

        return insertId > 0;
    }

    /**
     * Uses a plain insert with no transaction and no removal of older rows. If the key already
     * exists, insert returns -1 and the result is false. The operations and dealer are still
     * written afterwards.
     */
    public boolean insertQuotation(DealerAppointmentBO dealerBO, String currentUserName) {
        long insertId = -1;
        try {
            openDatabase();
            insertId = database.insert(TABLE_NAME, null, boToContentValues(dealerBO, currentUserName));
            operationDAO.insertForAppointment(currentUserName, dealerBO.getOperations(), dealerBO.getVin(), dealerBO.getId());
            dealerDAO.insertOrUpdate(dealerBO.getDealerBO());
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate");
        } finally {
            closeDatabase();
        }

        return insertId > 0;
    }

    /**
     * Returns all appointments for the pair, newest creation date first, with NULL creation dates
     * last. Exceptions are not caught here.
     */
    public List<DealerAppointmentBO> getByUserAndVIN(String currentUserName, String vin) {
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + " " + COLUMN_USER_EMAIL + " = ? ", new String[]{vin, currentUserName}, null, null, COLUMN_DATE_CREATED + " DESC");
            return cursorToBOList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * basketId is bound as text. insertOrUpdate passes String.valueOf of the BO's basket id.
     */
    public List<DealerAppointmentBO> getByUserAndVINAndBasketId(String currentUserName, String vin, String basketId) {
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + " " + COLUMN_USER_EMAIL + " = ? AND " + " " + COLUMN_BASKET_ID + " = ? ", new String[]{vin, currentUserName, basketId}, null, null, COLUMN_DATE_CREATED + " DESC");
            return cursorToBOList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * A null date returns every appointment. Otherwise the date is formatted as yyyy-MM-dd, and
     * both it and date_day are turned into Unix seconds by strftime. That keeps rows on or after
     * that day, excludes quotations and sorts by day ascending. A row stored with date_day ""
     * gives NULL from strftime and is excluded. Errors are logged and produce an empty list.
     */
    public List<DealerAppointmentBO> getFromDate(String currentUserName, String vin, Date date) {
        if (null == date) {
            return getByUserAndVIN(currentUserName, vin);
        } else {
            List<DealerAppointmentBO> dealerAppointments = new ArrayList<>();
            Cursor cursor = null;
            try {
                openDatabase();
                cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + "" +
                        "  WHERE " +
                        " CAST(strftime('%s',  " + COLUMN_DATE_DAY + ") " +
                        " AS  integer) >= CAST(strftime('%s', ?) " +
                        " AS  integer) AND isDevis != '1' " +
                        " AND vin = ? AND " +
                        " " + COLUMN_USER_EMAIL + " = ? " +
                        "   ORDER BY strftime('%s',  " + COLUMN_DATE_DAY + ") ASC", new String[]{dayFormat.format(date), vin, currentUserName});
                dealerAppointments = cursorToBOList(cursor);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Could not get from date ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDatabase();
            }


            return dealerAppointments;
        }
    }

    /**
     * Returns a BO only when exactly one row matches, which the primary key allows at most.
     * Otherwise, or on error, it returns null.
     */
    public DealerAppointmentBO getById(String currentUserName, String vin, String id) {
        DealerAppointmentBO appointmentBO = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ", new String[]{currentUserName, vin, id}, null, null, null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                appointmentBO = cursorToBO(cursor);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return appointmentBO;
    }

    /**
     * Deletes only the appointment row. insertOrUpdate removes the matching operations itself.
     */
    public void delete(String userEmail, String vin, String id) {
        try {
            openDatabase();
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ", new String[]{userEmail, vin, id});
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes all of the user's appointments and, through OperationDAO, their operations. Dealer
     * rows are left alone.
     */
    public void delete(String userEmail) {
        try {
            openDatabase();
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[]{userEmail});
            operationDAO.delete(userEmail);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns quotation rows only, newest first, or an empty list when the query throws.
     */
    public List<DealerAppointmentBO> getQuotations(String currentUserName, String vin) {
        List<DealerAppointmentBO> dealerAppointments = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? " +
                    " AND " + COLUMN_IS_QUOTATION + " = '1' ", new String[]{currentUserName, vin}, null, null, COLUMN_DATE_CREATED + " DESC");
            dealerAppointments = cursorToBOList(cursor);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not retrieve list ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return dealerAppointments;
    }

    /**
     * Source rows are kept. Each copy keeps its id and goes through insertQuotation, which removes
     * no other row, so the copies of appointments that share a VIN and basket all stay.
     */
    public void copyForEmail(String userEmailFrom, String userEmailTo) {
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? ", new String[]{userEmailFrom}, null, null, null);
            // All source rows are read into a list, with dealer and operations attached, before
            // any insert runs.
            List<DealerAppointmentBO> appointments = cursorToBOList(cursor);

            for (DealerAppointmentBO appointment : appointments) {
                // The boolean result is ignored. A row whose email, id and VIN already exist for
                // the target user fails that insert without stopping the loop.
                insertQuotation(appointment, userEmailTo);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not insertOrUpdate");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    public static void upgradeTableAddColumnValetService(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_VALET_SERVICE);
    }

}
