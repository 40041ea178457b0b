/*
 * Stores and reads a user's preferred dealers in the DealerPreferred table. Rows are keyed by user
 * email and business type, so each user keeps at most one preferred dealer per business type and a
 * new one replaces the old. Adding a preference writes the link row and also copies the dealer
 * into the Dealer, DealerBusiness, DealerOpeningHours and DealerServices tables. Listing joins the
 * link rows to Dealer, then fills businesses, opening hours and services through the static
 * getters of the sibling DAOs. Every public instance method runs between openDatabase and
 * closeDatabase from the parent class and uses the shared database field only in between.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.user.iuser.bo.EnumDealerPreferredStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO class for dealer preferred
 * 
 */
public class DealerPreferredDAO extends AbstractDAO {

    /** Table name */
    public static final String TABLE_NAME                   = "DealerPreferred";

    /** Columns */
    public static final String COLUMN_USER_EMAIL            = "user_email";
    public static final String COLUMN_DEALER_ID             = "dealer_id";
    /**
     * Defaults to 0 in the schema, but addUserPreferredDealer always writes 1.
     */
    public static final String COLUMN_IS_SYNC               = "is_sync";
    /**
     * Holds an EnumDealerPreferredStatus name: adding writes L and listing skips rows whose status
     * is D.
     */
    public static final String COLUMN_STATUS                = "status";
    public static final String COLUMN_TYPE_DEALER           = "type_dealer";

    /** All the columns for the table */
    private static final String[] ALL_COLUMNS                =
            {COLUMN_USER_EMAIL, COLUMN_DEALER_ID, COLUMN_IS_SYNC, COLUMN_STATUS, COLUMN_TYPE_DEALER};

    /** SQL statement to create the index on the user email */
    private static final String SQL_CREATE_INDEX            = " CREATE INDEX dealer_preferred_" + COLUMN_USER_EMAIL + "_index ON " + TABLE_NAME + "("
                                                                    + COLUMN_USER_EMAIL + ");";
    /**
     * SQL statement to create the table
     * 
     */
    public static final String SQL_CREATE_TABLE             = new StringBuilder()
                                                                .append("CREATE TABLE ")
                                                                .append(TABLE_NAME)
                                                                .append("(")
                                                                .append(COLUMN_USER_EMAIL).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_DEALER_ID).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_IS_SYNC).append(" INTEGER NOT NULL DEFAULT 0, ")
                                                                .append(COLUMN_STATUS).append(" TEXT NOT NULL, ")
                                                                .append(COLUMN_TYPE_DEALER).append(" TEXT NOT NULL, ")
                                                                .append("PRIMARY KEY (").append(COLUMN_USER_EMAIL).append(" , ")
                                                                .append(COLUMN_TYPE_DEALER).append(")")
                                                                .append(");")
                                                                .toString();

    /**
     * DAO constructor
     * 
     * @param context
     *            : the context
     */
    public DealerPreferredDAO(Context context) {
        // Keeps only the application context, so the DAO does not hold on to an activity or other
        // short-lived context passed by the caller.
        super(context.getApplicationContext());
    }

    /**
     * Create the user dealer preferred table
     * 
     * @param database
     *            : the database
     */
    public static void createTable(SQLiteDatabase database) {
        // The table must exist before the index statement that refers to it. Neither statement
        // uses IF NOT EXISTS, so running this twice on the same database makes execSQL throw.
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Get list of user preferred dealers for a specific userEmail
     * 
     * @param userEmail
     *            : the userEmail
     * @param enumBusiness
     *            : the business to filter on, UNDEFINED for all
     * 
     * @return the list
     */
    public List<DealerBO> listUserPreferredDealers(String userEmail, EnumBusiness enumBusiness) {
        // A null email is rejected up front because it is bound as a query argument.
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method listUserPreferredDealers (" + TABLE_NAME + "DAO) : userEmail parameter cannot be null !");
        }
        List<DealerBO> dealerBONotifications = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // Joins each link row to its Dealer row by dealer id, and the LEFT JOIN keeps a link
            // even without a Dealer row. The business clause is added only for a specific
            // business, so UNDEFINED returns every type. For example, UNDEFINED gives two
            // placeholders and any other business gives three, and the argument array below must
            // match that count.
            String query = "SELECT * FROM " + TABLE_NAME + " LEFT JOIN Dealer ON " + TABLE_NAME + "." + COLUMN_DEALER_ID + " = Dealer.dealer_id"
                    + " WHERE " + TABLE_NAME + "." + COLUMN_USER_EMAIL + " = ? " + "AND " + TABLE_NAME + "." + COLUMN_STATUS + " != ? "
                    + (enumBusiness != EnumBusiness.UNDEFINED ? " AND " + TABLE_NAME + "." + COLUMN_TYPE_DEALER + " = ? " : "") + " ORDER BY " + TABLE_NAME
                    + "." + COLUMN_TYPE_DEALER + " DESC ";
            // Arguments are bound in placeholder order: the email, the D status name, then the
            // business code only when filtering.
            cursor =
                    database.rawQuery(query, enumBusiness != EnumBusiness.UNDEFINED ? new String[] {userEmail,
                            EnumDealerPreferredStatus.D.name(), enumBusiness.getCode()} : new String[] {userEmail, EnumDealerPreferredStatus.D.name()});
            dealerBONotifications = cursorToUserPreferredDealersList(cursor);
            // The child lookups reuse the open database field, so they must run here before the
            // finally block closes it. Each dealer costs three extra queries, one per child table.
            for (DealerBO dealerBO : dealerBONotifications) {
                dealerBO.setBusinesses(DealerBusinessDAO.getAllByDealerId(database, dealerBO.getId()));
                dealerBO.setOpeningHours(DealerOpeningHoursDAO.getAllByDealerId(database, dealerBO.getId()));
                dealerBO.setServices(DealerServicesDAO.getAllByDealerId(database, dealerBO.getId()));
            }
        } finally {
            // The cursor is closed before the database is released, and both steps run even when a
            // query throws.
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return dealerBONotifications;
    }

    /**
     * Transform the cursor given into a DealerBO List
     * 
     * @param cursor
     *            : a cursor
     * 
     * @return the DealerBO list
     */
    private List<DealerBO> cursorToUserPreferredDealersList(Cursor cursor) {
        // Walks the cursor from first row to after-last. On an empty cursor isAfterLast is already
        // true after moveToFirst, so an empty list is returned. A null cursor also yields an empty
        // list rather than null.
        DealerBO dealerBO;
        List<DealerBO> dealerBOs = new ArrayList<DealerBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dealerBO = cursorToUserDealerPreferredData(cursor);
                dealerBOs.add(dealerBO);
                cursor.moveToNext();
            }
        }
        return dealerBOs;
    }

    /**
     * Transform the cursor given into a DealerBO
     * 
     * @param cursor
     *            : a cursor
     * 
     * @return the DealerBO
     */
    private DealerBO cursorToUserDealerPreferredData(Cursor cursor) {
        // Reads columns by name from the joined row, so it relies on SELECT * exposing both the
        // DealerPreferred and the Dealer columns. A name absent from the result gives index -1.
        DealerBO dealerBO = new DealerBO();
        dealerBO.setId(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID)));
        dealerBO.setName(cursor.getString(cursor.getColumnIndex("name")));
        dealerBO.setLatitude(cursor.getFloat(cursor.getColumnIndex("latitude")));
        dealerBO.setLongitude(cursor.getFloat(cursor.getColumnIndex("longitude")));
        dealerBO.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
        dealerBO.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        dealerBO.setRrdi(cursor.getString(cursor.getColumnIndex("rrdi")));
        dealerBO.setCulture(cursor.getString(cursor.getColumnIndex("culture")));
        try {
            // type_dealer holds an EnumBusiness name, so valueOf turns it back into the constant.
            // An unknown or null value throws; the exception is caught and logged, and the dealer
            // is still returned with no business set.
            String value = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_DEALER));
            dealerBO.setBusiness(Enum.valueOf(EnumBusiness.class, value));
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not find matching EnumBusiness for \" + cursor.getString(cursor.getColumnIndex(DealerPreferredDAO.COLUMN_TYPE_DEALER");
        }
        dealerBO.setAddress(cursorToAddress(cursor));
        dealerBO.setNoteApv(cursor.getFloat(cursor.getColumnIndex("noteApv")));
        dealerBO.setNoteVn(cursor.getFloat(cursor.getColumnIndex("noteVn")));
        dealerBO.setTotalApv(cursor.getInt(cursor.getColumnIndex("totalApv")));
        dealerBO.setTotalVn(cursor.getInt(cursor.getColumnIndex("totalVn")));
        dealerBO.setUrlApv(cursor.getString(cursor.getColumnIndex("urlApv")));
        dealerBO.setUrlVn(cursor.getString(cursor.getColumnIndex("urlVn")));
        // parseBoolean gives true only for the text true in any letter case; null or other text
        // such as 1 gives false. The O2C field below follows the same rule.
        dealerBO.setJockey(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("jockey"))));
        dealerBO.setOnlineFormUrl(cursor.getString(cursor.getColumnIndex("onlineFormUrl")));
        dealerBO.setType(cursor.getString(cursor.getColumnIndex("type")));
        dealerBO.setO2C(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("O2C"))));
        return dealerBO;
    }

    /**
     * Builds the address from the Dealer columns of the same joined row, with the countryId column
     * feeding the country field.
     */
    private AddressBO cursorToAddress(Cursor cursor) {
        AddressBO addressBO = new AddressBO();
        addressBO.setLine1(cursor.getString(cursor.getColumnIndex("line_1")));
        addressBO.setLine2(cursor.getString(cursor.getColumnIndex("line_2")));
        addressBO.setLine3(cursor.getString(cursor.getColumnIndex("line_3")));
        addressBO.setZipCode(cursor.getString(cursor.getColumnIndex("zip_code")));
        addressBO.setCity(cursor.getString(cursor.getColumnIndex("city")));
        addressBO.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
        addressBO.setRegion(cursor.getString(cursor.getColumnIndex("region")));
        addressBO.setCountry(cursor.getString(cursor.getColumnIndex("countryId")));
        return addressBO;
    }

    /**
     * Add a dealerBO in user preferred dealers for a specific user
     * 
     * @param userEmail
     *            : the userEmail
     * @param dealerBO
     *            : the dealer to add in dealersList
     * 
     * @return true if the dealer was stored, else whether the preferred link was stored
     */
    public boolean addUserPreferredDealer(String userEmail, DealerBO dealerBO) {
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method addUserPreferredDealer (" + TABLE_NAME + "DAO) : userEmail parameter cannot be null !");
        }

        if (dealerBO == null) {
            throw new IllegalArgumentException("Error in method addUserPreferredDealer (" + TABLE_NAME + "DAO) : dealerBO parameter cannot be null !");
        }
        boolean added;
        try {
            openDatabase();
            // The link row always gets status L and is_sync 1. type_dealer takes the dealer's
            // business enum name, so getBusiness() must not be null here.
            ContentValues dcontContentValues = new ContentValues();
            dcontContentValues.put(COLUMN_DEALER_ID, dealerBO.getId());
            dcontContentValues.put(COLUMN_USER_EMAIL, userEmail);
            dcontContentValues.put(COLUMN_STATUS, EnumDealerPreferredStatus.L.name());
            dcontContentValues.put(COLUMN_TYPE_DEALER, dealerBO.getBusiness().name());
            added = true;
            dcontContentValues.put(COLUMN_IS_SYNC, 1);
            boolean preferredAdded = false;
            // CONFLICT_REPLACE on the (user_email, type_dealer) key drops any earlier preferred
            // dealer of the same business type for this user before inserting. A result of -1
            // means the insert failed.
            if (database.insertWithOnConflict(TABLE_NAME, null, dcontContentValues, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                preferredAdded = true;
            }
            // The dealer is written with replace too, so an existing copy of the dealer is
            // overwritten with the given data.
            long result = database.insertWithOnConflict("Dealer", null, DealerDAO.dataToContentValues(dealerBO), SQLiteDatabase.CONFLICT_REPLACE);
            // Child rows are written only when the Dealer row was stored. Their own insert results
            // are not checked and do not affect the return value.
            if (result != -1) {
                if (dealerBO.getBusinesses() != null) {
                    for (BusinessBO businessBo : dealerBO.getBusinesses()) {
                        database.insertWithOnConflict("DealerBusiness", null, DealerBusinessDAO.dataToContentValues(dealerBO.getId(), businessBo),
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (dealerBO.getOpeningHours() != null) {
                    for (OpeningHourBO openingHourBo : dealerBO.getOpeningHours()) {
                        database.insertWithOnConflict("DealerOpeningHours", null, DealerOpeningHoursDAO.dataToContentValues(dealerBO.getId(), openingHourBo),
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (dealerBO.getServices() != null) {
                    for (ServicesBO servicesBo : dealerBO.getServices()) {
                        database.insertWithOnConflict(DealerServicesDAO.TABLE_NAME, null, DealerServicesDAO.dataToContentValues(dealerBO.getId(), servicesBo),
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            } else {
                // When the Dealer row fails, the result falls back to whether the link row was
                // stored. For example, link stored and dealer failed returns true; both failed
                // returns false.
                added = preferredAdded;
            }
        } finally {
            closeDatabase();
        }
        return added;

    }

    /**
     * Remove a dealerBO from user preferred dealers for a specific user
     * 
     * @param userEmail
     *            : the userEmail
     * @param dealerBO
     *            : the dealer to remove in dealersList
     * 
     * @return whether the dealerBO is removed or not
     */
    public boolean removeUserPreferredDealer(String userEmail, DealerBO dealerBO) {
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (" + TABLE_NAME + "DAO) : userEmail parameter cannot be null !");
        }

        if (dealerBO == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (" + TABLE_NAME + "DAO) : dealerBO parameter cannot be null !");

        }
        try {
            openDatabase();
            String where = COLUMN_USER_EMAIL + " = ? " + "AND " + COLUMN_DEALER_ID + " = ? ";
            // Matches on dealer id, not business type. Returns true only when exactly one row was
            // deleted; no matching row gives 0 and false.
            long result = database.delete(TABLE_NAME, where, new String[] {userEmail, dealerBO.getId()});
            return result == 1 ? true : false;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Remove all dealerBO's from user preferred dealers for a specific user and a specific business
     * 
     * @param userEmail
     *            : the userEmail
     * @param enumBusiness
     *            : the enumBusiness
     */
    public void deleteUserPreferredDealersByType(String userEmail, EnumBusiness enumBusiness) {
        try {
            openDatabase();
            // Compares type_dealer with the enum name(), the form addUserPreferredDealer stores.
            // With the primary key, this removes at most the user's one preferred dealer for that
            // business.
            String where = COLUMN_USER_EMAIL + " = ? " + "AND " + COLUMN_TYPE_DEALER + " = ? ";
            database.delete(TABLE_NAME, where, new String[] {userEmail, enumBusiness.name()});
        } finally {
            closeDatabase();
        }
    }

    /**
     * Remove all dealerBO's from user preferred dealers
     * 
     * @param userEmail
     *            : the userEmail
     */
    public void deleteAllUserPreferredDealers(String userEmail) {
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (" + TABLE_NAME + "DAO) : userEmail parameter cannot be null !");
        }
        try {
            openDatabase();
            // Deletes every link row for the user whatever its status or business. Dealer rows and
            // their child rows stay in place.
            String where = COLUMN_USER_EMAIL + " = ? ";
            database.delete(TABLE_NAME, where, new String[] {userEmail});
        } finally {
            closeDatabase();
        }
    }
}
