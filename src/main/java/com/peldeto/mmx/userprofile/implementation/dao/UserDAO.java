/*
 * Keeps one user profile per email in the SQLite User table. Profiles go in and out as UserMergeBO
 * objects: the title is stored as its enum name, the misc-data map as JSON object text, and
 * cursorToUserData turns a row back into an object. The is_logged column marks the logged-in user.
 * login clears it on every row and then sets it on one email, and getLoggedUser reads back the
 * single flagged row. Each instance method opens the database before its query and closes it in a
 * finally block. The static createTable and upgrade methods work on a database supplied by the
 * caller.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Classe qui met a disposition des methodes permettant d'interagir avec la table User de la base de
 * donnees. Ces methodes peuvent etre utilisees afin de creer/lire/maj/supprimer un utilisateur.
 */
public class UserDAO extends AbstractDAO {

    public static final String TABLE_NAME = "User";
    /**
     * The primary key column; it has the same name as the public COLUMN_EMAIL.
     */
    private static final String PK_COLUMN = "email";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_FIRST_NAME = "first_name";
    private static final String COLUMN_LAST_NAME = "last_name";
    /**
     * Stored as 0 or 1; login keeps at most one row at 1.
     */
    private static final String COLUMN_IS_LOGGED = "is_logged";
    /**
     * Both insertOrUpdateUser and updateUser set this to 1 on every write.
     */
    private static final String COLUMN_IS_SYNC = "is_sync";
    private static final String COLUMN_ACCOUNT_ID = "accountId";
    private static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_ADDRESS_2 = "address2";
    private static final String COLUMN_ZIP_CODE = "zipCode";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_COUNTRY = "country";
    private static final String COLUMN_PHONE = "phoneNumber";
    private static final String COLUMN_MOBILE = "mobileNumber";
    /**
     * Holds the JSON text of a string-to-string map, for example {"k":"v"}.
     */
    public static final String COLUMN_MISC_DATA = "misc_data";
    public static final String COLUMN_ACTIVE_SERVICES = "active_services";
    public static final String COLUMN_IS_ONLY_YOU_MEMBER = "is_only_you_member";
    public static final String COLUMN_EMAIL = "email";
    /**
     * The email primary key allows one row per email, and the CONFLICT_REPLACE insert in
     * insertOrUpdateUser depends on it. There is no IF NOT EXISTS, so running this against an
     * existing table fails.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " +
                    TABLE_NAME + "(" +
                    PK_COLUMN + " TEXT NOT NULL" + ", " +
                    COLUMN_TITLE + " TEXT " + "," +
                    COLUMN_FIRST_NAME + " TEXT " + "," +
                    COLUMN_LAST_NAME + " TEXT " + ", " +
                    COLUMN_IS_LOGGED + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    COLUMN_IS_SYNC + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    COLUMN_ACCOUNT_ID + " TEXT" + ", " +
                    COLUMN_ADDRESS + " TEXT " + "," +
                    COLUMN_ADDRESS_2 + " TEXT " + "," +
                    COLUMN_ZIP_CODE + " TEXT " + ", " +
                    COLUMN_CITY + " TEXT " + "," +
                    COLUMN_COUNTRY + " TEXT " + "," +
                    COLUMN_PHONE + " TEXT " + ", " +
                    COLUMN_MOBILE + " TEXT " + ", " +
                    COLUMN_MISC_DATA + " TEXT " + ", " +
                    COLUMN_ACTIVE_SERVICES + " TEXT " + ", " +
                    COLUMN_IS_ONLY_YOU_MEMBER + " INTEGER NOT NULL DEFAULT 0" + "," +
                    "PRIMARY KEY (" + PK_COLUMN + ")" +
                    ");";

    /**
     * The projection for getUserData and login. Its order is free, because cursorToUserData looks
     * each column up by name.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            PK_COLUMN, COLUMN_TITLE, COLUMN_FIRST_NAME, COLUMN_LAST_NAME, COLUMN_IS_LOGGED,
            COLUMN_IS_SYNC, COLUMN_ACCOUNT_ID, COLUMN_ADDRESS, COLUMN_ADDRESS_2, COLUMN_ZIP_CODE,
            COLUMN_CITY, COLUMN_COUNTRY, COLUMN_PHONE, COLUMN_MOBILE, COLUMN_MISC_DATA,
            COLUMN_ACTIVE_SERVICES, COLUMN_IS_ONLY_YOU_MEMBER};
    /**
     * SQLite accepts adding a NOT NULL column only with a non-null default, so existing rows get
     * 0.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_IS_ONLY_YOU_MEMBER = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_ONLY_YOU_MEMBER + " INTEGER NOT NULL DEFAULT 0 ";

    public UserDAO(final Context pContext) {
        // Keeps the application context, which lives as long as the process, so a DAO held
        // elsewhere does not keep the caller's Activity reachable.
        super(pContext.getApplicationContext());
    }

    public static void createTable(final SQLiteDatabase pDb) {
        pDb.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Method insertOrUpdateUser <br/>
     * definition - permet d'insere un utilisateur dans la table User
     *
     * @param pUser :
     * @throws IllegalArgumentException :
     */
    public void insertOrUpdateUser(final UserMergeBO pUser) {
        if (pUser == null) {
            throw new IllegalArgumentException("Error in method insertUser (UserDAO) : userBO parameter cannot be null !");
        }
        final ContentValues lValues = new ContentValues();
        // The email is the row key; a NOT NULL column with no default, so the row needs it.
        lValues.put(PK_COLUMN, pUser.getEmail());
        // The title is saved by enum name so that cursorToUserData can restore it with valueOf.
        // When the title is null the column is left out, and the replaced row then holds NULL.
        if (pUser.getTitle() != null) {
            lValues.put(COLUMN_TITLE, pUser.getTitle().name());
        }
        lValues.put(COLUMN_FIRST_NAME, pUser.getFirstName());
        lValues.put(COLUMN_LAST_NAME, pUser.getLastName());
        // Always writes 0, so saving the logged user's profile through this method logs them out
        // until login is called again.
        lValues.put(COLUMN_IS_LOGGED, 0);
        if (pUser.getAccountId() != null) {
            lValues.put(COLUMN_ACCOUNT_ID, pUser.getAccountId());
        }
        lValues.put(COLUMN_ADDRESS, pUser.getAddress1());
        lValues.put(COLUMN_ADDRESS_2, pUser.getAddress2());
        lValues.put(COLUMN_CITY, pUser.getCity());
        lValues.put(COLUMN_ZIP_CODE, pUser.getZipCode());
        lValues.put(COLUMN_COUNTRY, pUser.getCountry());
        lValues.put(COLUMN_PHONE, pUser.getPhone());
        lValues.put(COLUMN_MOBILE, pUser.getMobile());

        // Converts the map to JSON object text, which cursorToUserData parses back with Gson. When
        // the map is null the column is omitted and the new row stores NULL.
        if (pUser.getMiscData() != null) {
            lValues.put(COLUMN_MISC_DATA, new JSONObject(pUser.getMiscData()).toString());
        }
        lValues.put(COLUMN_ACTIVE_SERVICES, pUser.getActiveServices());

        // A nullable value. When it is null the column is omitted and the replaced row takes the
        // default 0. A Boolean is bound as 1 or 0.
        if (pUser.isOnlyYouMember() != null) {
            lValues.put(COLUMN_IS_ONLY_YOU_MEMBER, pUser.isOnlyYouMember());
        }

        lValues.put(COLUMN_IS_SYNC, 1);

        try {
            openDatabase();
            // On an existing email, REPLACE deletes the old row and inserts a new one. Any column
            // not in lValues, such as accountId when it is null, falls back to its default instead
            // of keeping the stored value.
            database.insertWithOnConflict(TABLE_NAME, null, lValues, SQLiteDatabase.CONFLICT_REPLACE);


        } catch (final Exception pEx) {
            // Failures are only logged. The caller gets no signal that the write did not happen.
            MyMLogger.INSTANCE.e(pEx, "Could not insert or update user ");
        } finally {
            closeDatabase();
        }
    }


    /**
     * Method updateUser <br>
     * definition - met a jour un utilisateur
     *
     * @param pUser :
     * @throws IllegalArgumentException :
     */
    public void updateUser(final UserMergeBO pUser) throws IllegalArgumentException {
        if (pUser == null) {
            throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
        }
        // The email is the WHERE key below, so a null would match no row.
        if (pUser.getEmail() == null) {
            throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO's email parameter cannot be null !");
        }

        // Unlike insertOrUpdateUser, this writes only the listed columns. is_logged and accountId
        // keep their stored values, and title, misc data and only-you membership keep theirs when
        // the object holds null.
        final ContentValues mValues = new ContentValues();
        if (pUser.getTitle() != null) {
            mValues.put(COLUMN_TITLE, pUser.getTitle().name());
        }
        mValues.put(COLUMN_FIRST_NAME, pUser.getFirstName());
        mValues.put(COLUMN_LAST_NAME, pUser.getLastName());
        mValues.put(COLUMN_ADDRESS, pUser.getAddress1());
        mValues.put(COLUMN_ADDRESS_2, pUser.getAddress2());
        mValues.put(COLUMN_CITY, pUser.getCity());
        mValues.put(COLUMN_ZIP_CODE, pUser.getZipCode());
        mValues.put(COLUMN_COUNTRY, pUser.getCountry());
        mValues.put(COLUMN_PHONE, pUser.getPhone());
        mValues.put(COLUMN_MOBILE, pUser.getMobile());

        if (pUser.getMiscData() != null) {
            mValues.put(COLUMN_MISC_DATA, new JSONObject(pUser.getMiscData()).toString());
        }
        mValues.put(COLUMN_ACTIVE_SERVICES, pUser.getActiveServices());
        if (pUser.isOnlyYouMember() != null) {
            mValues.put(COLUMN_IS_ONLY_YOU_MEMBER, pUser.isOnlyYouMember());
        }
        mValues.put(COLUMN_IS_SYNC, 1);
        try {
            openDatabase();
            // When no row has this email, nothing changes and no row is inserted; the updated-row
            // count is ignored.
            database.update(TABLE_NAME, mValues, PK_COLUMN + " = ? ", new String[]{pUser.getEmail()});
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns true when a row was deleted. The email is the primary key, so at most one row
     * matches.
     */
    public boolean deleteUser(final UserMergeBO pUser) throws IllegalArgumentException {
        if (pUser == null) {
            throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
        }
        try {
            openDatabase();
            return database.delete(TABLE_NAME, PK_COLUMN + " = ? ", new String[]{pUser.getEmail()}) > 0;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Method getUserData <br>
     * definition - recherche en base une entree de la table User en fonction d'un email
     *
     * @param pUserEmail :
     * @return : un objet de type UserMergeBO
     */
    public UserMergeBO getUserData(final String pUserEmail) throws IllegalArgumentException {
        if (pUserEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method getUserData (UserDAO) : userEmail parameter cannot be null !");
        }
        // An empty email is only reported to Crashlytics; the query below still runs with it.
        if (pUserEmail.isEmpty()){
            FirebaseCrashlytics.getInstance().log("Cannot not get UserData. userEmail is empty");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Cannot not get UserData. userEmail is empty"));
        }
        Cursor lCursor = null;
        UserMergeBO lUser = null;
        try {
            openDatabase();
            lCursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN + " = ? ",
                    new String[]{pUserEmail}, null, null, null);
            // Zero rows leave lUser null, so an unknown email returns null. The primary key keeps
            // the count at most 1.
            if (lCursor != null && lCursor.getCount() == 1) {
                lCursor.moveToFirst();
                lUser = cursorToUserData(lCursor);
            }
        } catch (final Exception pEx) {
            MyMLogger.INSTANCE.e(pEx, "Could not get userData for email=" + pUserEmail);
            FirebaseCrashlytics.getInstance().log("could not get UserData. UserIsNotNull=" +(!pUserEmail.isEmpty()));

            FirebaseCrashlytics.getInstance().recordException(new Throwable("Could not get UserData", pEx));
            // Rethrows after reporting. The finally block still closes the cursor and the
            // database.
            throw pEx;
        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
            closeDatabase();
        }

        return lUser;
    }

    /**
     * Method getLoggedUser <br>
     * definition - Recherche en base l'utilisateur qui est connecte
     *
     * @return : l'email de l'utilisateur
     */
    public String getLoggedUser() {
        // Returns null when no row is flagged or when more than one is. The more-than-one case is
        // also reported to Crashlytics.
        String lUserEmail = null;
        Cursor lCursor = null;
        try {
            openDatabase();

            lCursor = database.query(TABLE_NAME, new String[]{PK_COLUMN},
                    COLUMN_IS_LOGGED + " = 1 ", null, null, null, null);
            if (lCursor != null) {
                if (lCursor.getCount() == 1) {
                    lCursor.moveToFirst();
                    lUserEmail = lCursor.getString(lCursor.getColumnIndex(PK_COLUMN));
                }else if(lCursor.getCount() > 1) {
                    FirebaseCrashlytics.getInstance().log("Cannot get loggerUser -> Too many logger user. LoggedUserCount="+lCursor.getCount());
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("Cannot get loggerUser -> Too many logger user. LoggedUserCount="+lCursor.getCount()));
                }
            }
        } catch (final Exception pEx) {
            MyMLogger.INSTANCE.e(pEx, "Cannot not get loggedUser. LoggedUserCount=" + (lCursor != null ? lCursor.getCount() : "null"));
            FirebaseCrashlytics.getInstance().log("Cannot not get loggedUser. LoggedUserCount=" + (lCursor != null ? lCursor.getCount() : "null"));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("could not get loggedUser. LoggedUserCount=" + (lCursor != null ? lCursor.getCount() : "null"), pEx));
            throw pEx;
        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
            closeDatabase();
        }
        return lUserEmail;
    }

    /**
     * Method cursorToUserData <br>
     * converti un cursor en un objet de type UserMergeBO
     *
     * @param pCursor :
     * @return : un objet de type UserMergeBO
     */
    private UserMergeBO cursorToUserData(final Cursor pCursor) {

        // Needs the cursor positioned on a row whose projection includes every column read here,
        // as ALL_COLUMNS does.
        final UserMergeBO lUser = new UserMergeBO();
        lUser.setEmail(pCursor.getString(pCursor.getColumnIndex(PK_COLUMN)));
        final String lCivilty = pCursor.getString(pCursor.getColumnIndex(COLUMN_TITLE));
        // A stored name that matches no EnumUserTitle makes valueOf throw. That is logged and the
        // title stays unset, so the rest of the row is still returned.
        if (!TextUtils.isEmpty(lCivilty)) {
            try {
                lUser.setTitle(EnumUserTitle.valueOf(lCivilty));
            } catch (final IllegalArgumentException pEx) {
                MyMLogger.INSTANCE.e(pEx, "Could no extract civility");
            }
        }

        lUser.setFirstName(pCursor.getString(pCursor.getColumnIndex(COLUMN_FIRST_NAME)));
        lUser.setLastName(pCursor.getString(pCursor.getColumnIndex(COLUMN_LAST_NAME)));

        lUser.setAccountId(pCursor.getString(pCursor.getColumnIndex(COLUMN_ACCOUNT_ID)));
        lUser.setAddress1(pCursor.getString(pCursor.getColumnIndex(COLUMN_ADDRESS)));
        lUser.setAddress2(pCursor.getString(pCursor.getColumnIndex(COLUMN_ADDRESS_2)));
        lUser.setCity(pCursor.getString(pCursor.getColumnIndex(COLUMN_CITY)));
        lUser.setZipCode(pCursor.getString(pCursor.getColumnIndex(COLUMN_ZIP_CODE)));
        lUser.setCountry(pCursor.getString(pCursor.getColumnIndex(COLUMN_COUNTRY)));
        lUser.setPhone(pCursor.getString(pCursor.getColumnIndex(COLUMN_PHONE)));
        lUser.setMobile(pCursor.getString(pCursor.getColumnIndex(COLUMN_MOBILE)));

        final String lMiscData = pCursor.getString(pCursor.getColumnIndex(COLUMN_MISC_DATA));
        // Null or empty text leaves the map unset. Text Gson cannot parse is logged and also
        // leaves it unset.
        if (!TextUtils.isEmpty(lMiscData)) {


            try {

                final Type lMapType = new TypeToken<Map<String, String>>() {
                }.getType();
                lUser.setMiscData(new Gson().<Map<String, String>>fromJson(lMiscData, lMapType));


            } catch (final JsonParseException pEx) {
                MyMLogger.INSTANCE.e(pEx, "Cannot parse miscData to Map<String,String>");
            }
        }
        lUser.setActiveServices(pCursor.getString(pCursor.getColumnIndex(COLUMN_ACTIVE_SERVICES)));
        // The 0 or 1 integer is passed as is; a NULL would read as 0.
        lUser.setOnlyYouMember(pCursor.getInt(pCursor.getColumnIndex(COLUMN_IS_ONLY_YOU_MEMBER)));

        return lUser;
    }

    /**
     * Method login <br>
     * definition - connecte l'utilisateur donne en mettant a jours la BDD avec le nouveau utilisateur connecte
     *
     * @param pUserEmail :
     * @return : un booleen de confirmation de mise a jour
     * @throws IllegalArgumentException :
     */
    public boolean login(final String pUserEmail) {
        // A null email is rejected before the database is opened.
        if (pUserEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method login (UserDAO) : userEmail parameter cannot be null !");
        }
        Cursor lCursor = null;
        boolean lUpdated = false;
        try {
            openDatabase();
            // setting all users unlogged
            final ContentValues mValues = new ContentValues();
            // First clears the flag on every logged row, so only one row can hold it after the
            // next step. For an unknown email this leaves no one logged in, and the method returns
            // false.
            mValues.put(COLUMN_IS_LOGGED, 0);
            database.update(TABLE_NAME, mValues, COLUMN_IS_LOGGED + " = ? ",
                    new String[]{"1"});

            // setting user given logged.
            mValues.put(COLUMN_IS_LOGGED, 1);
            // Reuses mValues, which now holds is_logged = 1, to flag only the given email.
            database.update(TABLE_NAME, mValues, PK_COLUMN + " = ? ",
                    new String[]{pUserEmail});

            // testing if user given exists and is now logged.
            lCursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN
                            + " = ? AND " + COLUMN_IS_LOGGED + " = ? ", new String[]{pUserEmail, "1"}, null, null,
                    null);
            // The query confirms that the row exists and is flagged. A repeat update with the same
            // values then returns 1, and that sets the result to true.
            if (lCursor != null && lCursor.getCount() > 0) {

                if (database.update(TABLE_NAME, mValues, PK_COLUMN + " = ? ",
                        new String[]{pUserEmail}) > 0) {
                    lUpdated = true;
                }
            }
        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
            closeDatabase();
        }
        return lUpdated;
    }

    /**
     * Method logout <br>
     * definition - methode de deconnection de l'utilisateur
     *
     * @param pUserEmail :
     * @return : un booleen de confirmation
     * @throws IllegalArgumentException :
     */
    public boolean logout(final String pUserEmail) {
        // A null email is rejected before the database is opened.
        if (pUserEmail == null) {
            throw new IllegalArgumentException("Error in method logout (UserDAO) : userEmail parameter cannot be null !");
        }
        try {
            openDatabase();
            // setting used email unlogged.
            final ContentValues mValues = new ContentValues();
            mValues.put(COLUMN_IS_LOGGED, 0);
            // Matches by email only, so it returns true for any stored user, even one who was
            // already logged out, and false for an unknown email.
            return database.update(TABLE_NAME, mValues, PK_COLUMN + " = ? ",
                    new String[]{pUserEmail}) > 0;

        } finally {
            closeDatabase();
        }
    }

    /**
     * Call only on a table that lacks the column, because SQLite rejects adding a column that
     * already exists.
     */
    public static void upgradeTableAddColumnIsOnlyYouMember(final SQLiteDatabase pDb) {
        pDb.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_IS_ONLY_YOU_MEMBER);
    }
}
