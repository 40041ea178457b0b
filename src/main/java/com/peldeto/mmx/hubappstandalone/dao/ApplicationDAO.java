/*
 * Stores app catalog entries in the SQLite table Application, keyed by appId and category, and
 * reads them back as ApplicationBO objects. createTable builds the table and a carmaker index;
 * initApplications then upserts a whole list inside one transaction, giving new rows status NEW
 * and rewritten rows status NORMAL, and can delete rows whose appId left the list. Instance
 * methods share the database field: openDatabase fills it from HubAppDatabaseManager, a query or
 * reload runs, and closeDatabase is called after. Enum fields are stored as their name() text and
 * booleans as 0 or 1.
 */
package com.peldeto.mmx.hubappstandalone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.hubappstandalone.database.HubAppDatabaseManager;
import com.peldeto.mmx.hubappstandalone.util.LibLogger;
import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumAppStatus;
import com.peldeto.mmx.ihubapp.bo.EnumCarCompatibility;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.ihubapp.bo.EnumOSName;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDAO {

    private static final String TABLE_NAME = "Application";
    private static final String COLUMN_ID = "appId";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ICON = "icon";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_URL2OPEN = "url2open";
    private static final String COLUMN_STOREID = "storeId";
    private static final String COLUMN_OSNAME = "osName";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_CARMAKER = "carmaker";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_MIRROR_LINKABLE = "mirrorLinkable";
    private static final String COLUMN_PAID_APP = "paidApp";
    private static final String COLUMN_CAR_PLAY = "carPlay";
    private static final String COLUMN_ANDROID_AUTO = "androidAuto";
    private static final String COLUMN_BTA = "bta";
    private static final String COLUMN_CAR_COMPATIBILITY = "carCompatibility";
    /**
     * Composite key: one appId may have several rows, one per category, and inserting an existing
     * (appId, category) pair raises the constraint error handled in initApplications.
     */
    private static final String PK_COLUMN = COLUMN_ID+","+COLUMN_CATEGORY;

    /**
     * cursorToData looks up each column by name, so every column it reads must appear here; the
     * order itself does not matter.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_ICON,
            COLUMN_DESCRIPTION,
            COLUMN_URL2OPEN,
            COLUMN_STOREID,
            COLUMN_OSNAME,
            COLUMN_CATEGORY,
            COLUMN_CARMAKER,
            COLUMN_STATUS,
            COLUMN_MIRROR_LINKABLE,
            COLUMN_PAID_APP,
            COLUMN_CAR_PLAY,
            COLUMN_ANDROID_AUTO,
            COLUMN_BTA,
            COLUMN_CAR_COMPATIBILITY
    };

    /**
     * NOT NULL columns make an insert fail with SQLiteConstraintException when the matching
     * ContentValues entry is null, which initApplications then handles like a key conflict.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " TEXT NOT NULL, "
                    + COLUMN_NAME + " TEXT NOT NULL, "
                    + COLUMN_ICON + " TEXT NOT NULL, "
                    + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_URL2OPEN + " TEXT, "
                    + COLUMN_STOREID + " TEXT NOT NULL, "
                    + COLUMN_OSNAME + " TEXT NOT NULL, "
                    + COLUMN_CATEGORY + " TEXT, "
                    + COLUMN_CARMAKER + " TEXT NOT NULL, "
                    + COLUMN_STATUS + " TEXT NOT NULL, "
                    + COLUMN_MIRROR_LINKABLE + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_PAID_APP + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_CAR_PLAY + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_ANDROID_AUTO + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_BTA + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_CAR_COMPATIBILITY + " TEXT, "
                    + "PRIMARY KEY (" + PK_COLUMN + ")"
                    + ");";

    /**
     * Supports the carmaker = ? filters used by the by-carmaker queries.
     */
    private static final String SQL_CREATE_INDEX =
            " CREATE INDEX application_carmaker_index ON "+ TABLE_NAME +"("+ COLUMN_CARMAKER +");";

    /**
     * Kept as the application context, which every openDatabase and closeDatabase call needs
     * again.
     */
    private Context context;
    /**
     * Set by openDatabase; only meaningful between an openDatabase call and its closeDatabase.
     */
    protected SQLiteDatabase database;

    public ApplicationDAO(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * No IF NOT EXISTS clause, so this must run once on a database lacking the table; a second run
     * makes execSQL throw.
     */
    public static void createTable(SQLiteDatabase database){
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * The caller owns the database: nothing here opens or closes it. Every insert, update and
     * delete runs in one transaction, so any exception, such as getOsName() or getCarmaker()
     * returning null before name(), rolls back the whole list and is only logged.
     */
    public static void initApplications(SQLiteDatabase database, List<ApplicationBO> applications, boolean removeInexisting){

        database.beginTransaction();

        try {

            int insert = 0;
            int update = 0;
            for(ApplicationBO applicationBO : applications){
                ContentValues values = new ContentValues();

                values.put(COLUMN_ID, applicationBO.getId());
                values.put(COLUMN_NAME, applicationBO.getName());
                values.put(COLUMN_ICON, applicationBO.getIcon());
                values.put(COLUMN_DESCRIPTION, applicationBO.getDescription());
                values.put(COLUMN_URL2OPEN, applicationBO.getUrl2open());
                values.put(COLUMN_STOREID, applicationBO.getStoreId());
                values.put(COLUMN_OSNAME, applicationBO.getOsName().name());
                values.put(COLUMN_CATEGORY, applicationBO.getCategory());
                values.put(COLUMN_CARMAKER, applicationBO.getCarmaker().name());
                // Only inserted rows keep NEW; the catch below swaps in NORMAL for rows that
                // already existed.
                values.put(COLUMN_STATUS, EnumAppStatus.NEW.name());
                values.put(COLUMN_MIRROR_LINKABLE, applicationBO.isMirrorlinkable() ? 1 : 0);
                values.put(COLUMN_PAID_APP, applicationBO.isPaidApp() ? 1 : 0);
                values.put(COLUMN_CAR_PLAY, applicationBO.isCarPlay() ? 1 : 0);
                values.put(COLUMN_ANDROID_AUTO, applicationBO.isAndroidAuto() ? 1 : 0);
                values.put(COLUMN_BTA, applicationBO.isBta() ? 1 : 0);
                // With no carCompatibility the key is left out, so an insert stores NULL and an
                // update keeps the old column value.
                if (applicationBO.getCarCompatibility() != null) {
                    values.put(COLUMN_CAR_COMPATIBILITY, applicationBO.getCarCompatibility().name());
                }

                // A NULL category never conflicts on the key, so it is matched with IS NULL.
                String where = COLUMN_ID + " = ? AND " + COLUMN_CATEGORY + (applicationBO.getCategory() == null ? " IS NULL" : " = ?");
                String[] whereArgs = applicationBO.getCategory() == null
                        ? new String[]{applicationBO.getId()}
                        : new String[]{applicationBO.getId(), applicationBO.getCategory()};

                // Example: the list holds app "a" with category "x" and that pair is already
                // stored; insertOrThrow fails on the key, the catch updates the row to status
                // NORMAL and update becomes 1.
                try {
                    // An existing row with a NULL category goes to the update below
                    if (applicationBO.getCategory() == null
                            && DatabaseUtils.queryNumEntries(database, TABLE_NAME, where, whereArgs) > 0) {
                        throw new SQLiteConstraintException("row exists");
                    }
                    // try to insert app
                    if (database.insertOrThrow(TABLE_NAME, null, values) > -1){
                        ++insert;
                    }
                } catch (SQLiteConstraintException e){
                    // insert failed so we update the existing row, with a NORMAL status
                    values.put(COLUMN_STATUS, EnumAppStatus.NORMAL.name());
                    // The update matches on appId and category. It is counted only
                    // when exactly one row changed.
                    if (database.update(TABLE_NAME, values, where, whereArgs) == 1) {
                        // A constraint failure not caused by the key, such as a null NOT NULL
                        // field, either matches no row and adds nothing, or fails again on update;
                        // that second throw reaches the outer catch and rolls everything back.
                        ++update;
                    }

                }

            }

            LibLogger.get().i(ApplicationDAO.class, "initApplications", " inserted %d apps and updated %d apps", insert, update);

            // Deletion matches appId alone, so a stored row whose category is absent from the list
            // survives as long as its appId appears in the list.
            if (removeInexisting) {

                List<String> appIds = new ArrayList<>(applications.size());
                for (ApplicationBO app : applications) {
                    // Ids are inlined into the SQL rather than bound, so each is quoted here; for
                    // example O'Neil becomes 'O''Neil'.
                    appIds.add(DatabaseUtils.sqlEscapeString(app.getId()));
                }

                int removed = database.delete(TABLE_NAME, COLUMN_ID + " NOT IN (" + TextUtils.join(",", appIds) + ")", null);

                LibLogger.get().i(ApplicationDAO.class, "initApplications", " Also deleted %d apps from database", removed);
            }

            // Reached only when nothing threw; without it endTransaction rolls every change back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers cannot tell a rolled-back load
            // from a successful one.
            LibLogger.get().e(ApplicationDAO.class, "initApplications", "ERROR database. No changes commmited :", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Must precede any use of the database field; each call should be matched by closeDatabase.
     */
    protected  void openDatabase() {
        database = HubAppDatabaseManager.getInstance(context).openDatabase();
    }

    protected void closeDatabase() {
        HubAppDatabaseManager.getInstance(context).closeDatabase();
    }

    /**
     * Runs the load on the manager's shared database, so the same upsert and optional delete rules
     * apply.
     */
    public void reloadApplications(List<ApplicationBO> applications, boolean removeInexisting){
        openDatabase();
        initApplications(database, applications, removeInexisting);
        closeDatabase();
    }

    /**
     * Enum columns go through valueOf, so stored text that names no constant throws
     * IllegalArgumentException; flags are true only for the value 1, and an empty or NULL
     * carCompatibility leaves the field unset.
     */
    protected ApplicationBO cursorToData(Cursor cursor) {

        ApplicationBO applicationBO =  new ApplicationBO();
        applicationBO.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        applicationBO.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        applicationBO.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
        applicationBO.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        applicationBO.setUrl2open(cursor.getString(cursor.getColumnIndex(COLUMN_URL2OPEN)));
        applicationBO.setStoreId(cursor.getString(cursor.getColumnIndex(COLUMN_STOREID)));
        applicationBO.setOsName(EnumOSName.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_OSNAME))));
        applicationBO.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
        applicationBO.setCarmaker(EnumCarMaker.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_CARMAKER))));
        applicationBO.setStatus(EnumAppStatus.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS))));
        applicationBO.setMirrorlinkable(cursor.getInt(cursor.getColumnIndex(COLUMN_MIRROR_LINKABLE))==1);
        applicationBO.setPaidApp(cursor.getInt(cursor.getColumnIndex(COLUMN_PAID_APP))==1);
        applicationBO.setCarPlay(cursor.getInt(cursor.getColumnIndex(COLUMN_CAR_PLAY))==1);
        applicationBO.setAndroidAuto(cursor.getInt(cursor.getColumnIndex(COLUMN_ANDROID_AUTO))==1);
        applicationBO.setBta(cursor.getInt(cursor.getColumnIndex(COLUMN_BTA))==1);
        String carmpat = cursor.getString(cursor.getColumnIndex(COLUMN_CAR_COMPATIBILITY));
        if (!TextUtils.isEmpty(carmpat)) {
            applicationBO.setCarCompatibility(EnumCarCompatibility.valueOf(carmpat));
        }

        return applicationBO;
    }

    /**
     * A null cursor yields an empty list; on an empty cursor moveToFirst leaves isAfterLast true,
     * so the loop body never runs.
     */
    protected List<ApplicationBO> cursorToList(Cursor cursor) {
        List<ApplicationBO> dataList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dataList.add(cursorToData(cursor));
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    /**
     * Rows matching the selection, sorted by name.
     */
    private List<ApplicationBO> queryApplications(String selection, String[] selectionArgs) {
        // The nested finally blocks close the cursor and then the database even when mapping a row
        // throws.
        openDatabase();
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS, selection, selectionArgs, null, null, COLUMN_NAME + " ASC");
            try {
                return cursorToList(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            closeDatabase();
        }
    }

    public List<ApplicationBO> getAllApplications(){

        // A null selection with null arguments returns every row.
        return queryApplications(null, null);

    }

    public List<ApplicationBO> getAllApplicationsByCarMaker(EnumCarMaker carMaker){

        return queryApplications(COLUMN_CARMAKER+" = ?" , new String[]{ carMaker.name()});
    }

    public List<ApplicationBO> getAllApplicationsByCarMakerAndCategory(EnumCarMaker carMaker, String category){

        // Equality never matches a NULL category, so rows stored without one are left out of this
        // result.
        return queryApplications(COLUMN_CARMAKER+" = ? AND " + COLUMN_CATEGORY + " = ?", new String[]{carMaker.name(), category});
    }

    public List<ApplicationBO> getAllMLApplications(){

        // Mirror-linkable rows are the ones stored with 1, as written by initApplications.
        return queryApplications(COLUMN_MIRROR_LINKABLE+" = 1" , null);

    }

    public List<ApplicationBO> getAllMLApplicationsByCarMaker(EnumCarMaker carMaker){

        return queryApplications(COLUMN_CARMAKER+" = ? AND "+COLUMN_MIRROR_LINKABLE+" = 1" , new String[]{carMaker.name()});

    }

    public List<ApplicationBO> getAllMLApplicationsByCarMakerAndCategory(EnumCarMaker carMaker, String category){

        // Combines the carmaker, category and mirrorLinkable filters, so NULL-category rows are
        // excluded here as well.
        return queryApplications(COLUMN_CARMAKER+" = ? AND " + COLUMN_CATEGORY + " = ? AND " + COLUMN_MIRROR_LINKABLE+" = 1" , new String[]{carMaker.name(), category});
    }
}
