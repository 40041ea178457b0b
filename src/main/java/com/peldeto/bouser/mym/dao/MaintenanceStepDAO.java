/*
 * Stores one user's maintenance schedule for one vehicle in a SQLite table, and keeps per-vehicle
 * refresh data in the default SharedPreferences. There are two write paths, and each one first
 * removes every row for the username and VIN. insert stores MaintenanceStepBO objects, using their
 * list positions as ids, and passes their operations on to the companion DAOs.
 * insertMaintenanceInterventions stores REST intervention records under their own ids, with due
 * and overdue values. Reads rebuild steps, reattaching operations by id, or rebuild interventions.
 * The static methods create the table or add later columns during a database upgrade.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Used for retrieving/ saving maintenance info.
 */
@Deprecated
public class MaintenanceStepDAO extends AbstractDAO {

    /**
     * Public, unlike the other column names. The value is written only for performed steps of
     * category 5, and read back for every category 5 step.
     */
    public static final String COLUMN_REFERENCE = "reference";

    /**
     * Row id within one username and VIN. insert uses the list index and
     * insertMaintenanceInterventions uses the intervention id. The step path also uses it to link
     * rows held by the companion DAOs.
     */
    private static final String COLUMN_MAINTENANCE_ID = "maintenance_id";
    private static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage";
    private static final String COLUMN_SOURCE = "source";
    /**
     * The column is named email but holds whatever username the callers pass in.
     */
    private static final String COLUMN_MAINTENANCE_USERNAME = "email";
    private static final String COLUMN_MAINTENANCE_VIN = "vin";
    private static final String COLUMN_AUTHORIZED_DEALER = "authorized_dealer";
    private static final String COLUMN_MAINTENANCE_AGE = "age";
    private static final String COLUMN_MAINTENANCE_CATEGORY = "category";
    private static final String COLUMN_AGE_ID = "age_id";
    private static final String COLUMN_MILEAGE_ID = "mileage_id";
    private static final String COLUMN_MAINTENANCE_DATE_COMPUTED = "date_computed";
    private static final String COLUMN_MAINTENANCE_DATE_THEO = "date_theo";
    private static final String COLUMN_MAINTENANCE_MILEAGE_COMPUTED = "mileage_computed";
    private static final String COLUMN_MAINTENANCE_MILEAGE_THEO = "mileage_theo";
    private static final String COLUMN_MAINTENANCE_TYPE = "type";
    private static final String COLUMN_OVERDUE_DATE = "overdue_date";
    private static final String COLUMN_OVERDUE_MILEAGE = "overdue_mileage";
    private static final String COLUMN_DUE_DATE = "due_date";
    private static final String COLUMN_DUE_MILEAGE = "due_mileage";

    // Performed fields

    private static final String COLUMN_IS_PERFORMED = "is_performed";
    /**
     * Every column from here to the comments column is written only when the step is performed.
     */
    private static final String COLUMN_PERFORMED_ID = "performed_id";
    private static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";
    private static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";
    private static final String COLUMN_MAINTENANCE_COST = "cost";
    private static final String COLUMN_COMMENTS = "comments";


    public static final String TABLE_NAME = "MaintenanceStepBO";
    /**
     * The primary key is (maintenance_id, email, vin), so rows for the same user and vehicle must
     * differ in id. Dates are epoch milliseconds stored as INTEGER, while due and overdue dates
     * are TEXT as received. The schema already holds every column that the ALTER statements add.
     * Reads look columns up by name, so the differing column order of upgraded tables does not
     * matter.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_MAINTENANCE_ID + " INTEGER, " +
            COLUMN_MAINTENANCE_USERNAME + " TEXT NOT NULL, " +
            COLUMN_MAINTENANCE_VIN + " TEXT NOT NULL, " +
            COLUMN_MAINTENANCE_AGE + " FLOAT, " +
            COLUMN_MAINTENANCE_CATEGORY + " INTEGER, " +
            COLUMN_MAINTENANCE_MILEAGE_COMPUTED + " INTEGER, " +
            COLUMN_MAINTENANCE_MILEAGE_THEO + " INTEGER, " +
            COLUMN_MAINTENANCE_DATE_COMPUTED + " INTEGER," +
            COLUMN_MAINTENANCE_DATE_THEO + " INTEGER," +
            COLUMN_MAINTENANCE_TYPE + " TEXT ," +

            COLUMN_IS_PERFORMED + " INTEGER DEFAULT 0," +
            COLUMN_PERFORMED_ID + " INTEGER," +
            COLUMN_PERFORMED_DATE_CREATED + " INTEGER," +
            COLUMN_PERFORMED_DATE_UPDATED + " INTEGER," +
            COLUMN_MAINTENANCE_COST + " INTEGER," +
            COLUMN_COMMENTS + " TEXT," +

            COLUMN_AGE_ID + " INTEGER," +
            COLUMN_MILEAGE_ID + " INTEGER," +

            COLUMN_DUE_DATE + " TEXT," +
            COLUMN_DUE_MILEAGE + " INTEGER," +
            COLUMN_OVERDUE_DATE + " TEXT," +
            COLUMN_OVERDUE_MILEAGE + " INTEGER," +

            COLUMN_REFERENCE + " TEXT," +
            COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0," +
            COLUMN_PERFORMED_MILEAGE + " INTEGER," +
            COLUMN_SOURCE + " TEXT," +


            "PRIMARY KEY (" + COLUMN_MAINTENANCE_ID + ", " + COLUMN_MAINTENANCE_USERNAME + ", " + COLUMN_MAINTENANCE_VIN + ")" +
            ");";
    /**
     * Each key gets "_" plus the VIN appended, so values are kept per vehicle and shared by all
     * usernames. For VIN "ABC", the date key becomes PREF_MaintenanceStepDAO_LAST_UPDATE_DATE_ABC.
     */
    private static final String PREF_LAST_UPDATE_DATE = "PREF_MaintenanceStepDAO_LAST_UPDATE_DATE";
    private static final String PREF_LAST_UPDATE_MILEAGE = "PREF_MaintenanceStepDAO_LAST_UPDATE_MILEAGE";
    private static final String PREF_DISTANCE_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DISTANCE_BEFORE_MAINTENANCE";
    private static final String PREF_DAYS_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DAYS_BEFORE_MAINTENANCE";
    private static final String PREF_MAINTENANCE_PASSED = "PREF_MaintenanceStepDAO_MAINTENANCE_PASSED";
    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so each statement may only run
     * against a table created before that column existed.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REFERENCE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PERFORMED_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_SOURCE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SOURCE + " TEXT";


    /**
     * maintenanceOperationDAO and packagesDAO are injected, while operationDAO is built in the
     * constructor around the same packagesDAO.
     */
    private MaintenanceOperationDAO maintenanceOperationDAO;
    private OperationDAO operationDAO;
    private PackageDAO packagesDAO;

    /**
     * The superclass and OperationDAO both get the application context rather than the given one,
     * so this DAO keeps no reference to a shorter-lived context.
     */
    public MaintenanceStepDAO(Context context, MaintenanceOperationDAO maintenanceOperationDAO, PackageDAO packagesDAO) {
        super(context.getApplicationContext());
        this.maintenanceOperationDAO = maintenanceOperationDAO;
        this.packagesDAO = packagesDAO;

        operationDAO = new OperationDAO(context.getApplicationContext(), packagesDAO);
    }

    /**
     * Meant for a fresh database; the created table already has all the upgrade columns.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Adds the four columns written only by the intervention path. Existing rows get NULL in them.
     */
    public static void upgradeTableAddColumnDueOverdue(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE);
    }

    /**
     * authorized_dealer is added with DEFAULT 0, so existing rows read back as not from an
     * authorized dealer. The other three columns start as NULL.
     */
    public static void upgradeTableAddColumnPerformedMaintenanceChanges(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_SOURCE);
    }

    /**
     * Replaces all maintenance steps in database, and stores the mileage and date at which
     * the data were retrieved.
     */
    public void insert(String username, String VIN, Date date, List<MaintenanceStepBO> maintenanceSteps, long mileage, int daysBeforeMaintenance, long distanceBeforeMaintenance, boolean maintenancePassed) {
        try {
            openDatabase();

            // First remove old data
            delete(username, VIN);

            // And add new data
            for (int i = 0; i < maintenanceSteps.size(); i++) {
                // Index i becomes maintenance_id, so three steps get ids 0, 1 and 2. The same i
                // keys the step's operations and optional OperationBO, and
                // cursorToMaintenanceStepList uses it to fetch them back.
                MaintenanceStepBO maintenanceStep = maintenanceSteps.get(i);
                ContentValues values = toContentValues(username, VIN, maintenanceStep);
                values.put(COLUMN_MAINTENANCE_ID, i);
                database.insert(TABLE_NAME, null, values);

                // Called for every step, even one whose operation list is empty.
                maintenanceOperationDAO.insert(username, VIN, i, maintenanceStep.getOperations());

                // A step without an OperationBO gets nothing from operationDAO. On a read, it
                // receives whatever getOperationForMaintenance returns for that id.
                if (maintenanceStep.getOperationBO() != null) {
                    operationDAO.insertForMaintenance(username, VIN, maintenanceStep.getOperationBO(), i);
                }
            }

            // Preferences are written only after every row, so an exception in the loop leaves the
            // previous date, mileage and thresholds in place.
            setLastUpdateDate(VIN, date.getTime());
            setLastUpdateMileage(VIN, mileage);

            // Each threshold is stored under a VIN-suffixed key through its own editor. commit
            // writes synchronously, so these are three separate disk writes.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DAYS_BEFORE_MAINTENANCE + "_" + VIN, daysBeforeMaintenance).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + VIN, distanceBeforeMaintenance).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_MAINTENANCE_PASSED + "_" + VIN, maintenancePassed).commit();
        } finally {
            // Runs even when delete throws for a null username or VIN.
            closeDatabase();
        }
    }

    /**
     * Replaces the rows with intervention records and does not touch the mileage or threshold
     * preferences. A null list just clears the data. Two interventions with the same id collide on
     * the primary key, and SQLiteDatabase.insert signals that by returning -1 instead of throwing,
     * so only the first is kept.
     */
    public void insertMaintenanceInterventions(String username, String VIN, Date date,
                                               List<MaintenanceInterventionsInfo.Intervention> maintenanceInterventions) {
        try {
            openDatabase();

            // First remove old data
            delete(username, VIN);

            // And add new data
            if (maintenanceInterventions != null) {
                for (MaintenanceInterventionsInfo.Intervention intervention : maintenanceInterventions) {
                    ContentValues values = toContentValuesInterventions(username, VIN, intervention);
                    database.insert(TABLE_NAME, null, values);
                }
            }

            // A null date keeps the previous last-update date.
            if (date != null) setLastUpdateDate(VIN, date.getTime());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Updates the given maintenance step.
     */
    public void updateMaintenanceStepPerformed(String username, String VIN, MaintenanceStepBO maintenanceStep) {
        try {
            openDatabase();


            // The values carry no maintenance_id, so the matched row keeps its id and the links to
            // its operations.
            ContentValues values = toContentValues(username, VIN, maintenanceStep);

            // The row is found by username, VIN, theoretical date in milliseconds and theoretical
            // mileage, not by id. The step's theoretical date must therefore be non-null. The
            // arguments are bound as strings, and the INTEGER affinity of those columns makes them
            // compare as numbers.
            database.updateWithOnConflict(
                    TABLE_NAME,
                    values,
                    COLUMN_MAINTENANCE_USERNAME + " = ? AND " +
                            COLUMN_MAINTENANCE_VIN + " = ? AND " +
                            COLUMN_MAINTENANCE_DATE_THEO + " = ? AND " +
                            COLUMN_MAINTENANCE_MILEAGE_THEO + " = ?",
                    new String[]{
                            username,
                            VIN,
                            String.valueOf(maintenanceStep.getTheoricDate().getTime()),
                            String.valueOf(maintenanceStep.getMileageTheo())},
                    SQLiteDatabase.CONFLICT_REPLACE);

        } finally {
            closeDatabase();
        }
    }


    /**
     * Leaves out maintenance_id, which insert adds on its own. A null computed or theoretical date
     * is simply omitted, so an inserted row stores NULL there.
     */
    private ContentValues toContentValues(String username, String VIN, MaintenanceStepBO maintenanceStep) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MAINTENANCE_USERNAME, username);
        values.put(COLUMN_MAINTENANCE_VIN, VIN);

        values.put(COLUMN_MAINTENANCE_AGE, maintenanceStep.getAge());
        values.put(COLUMN_MAINTENANCE_CATEGORY, maintenanceStep.getCategory());
        values.put(COLUMN_AGE_ID, maintenanceStep.getAgeId());
        values.put(COLUMN_MILEAGE_ID, maintenanceStep.getMileageId());
        if (maintenanceStep.getDateComputed() != null)
            values.put(COLUMN_MAINTENANCE_DATE_COMPUTED, maintenanceStep.getDateComputed().getTime());
        if (maintenanceStep.getTheoricDate() != null)
            values.put(COLUMN_MAINTENANCE_DATE_THEO, maintenanceStep.getTheoricDate().getTime());
        values.put(COLUMN_MAINTENANCE_MILEAGE_COMPUTED, maintenanceStep.getMileageComputed());
        values.put(COLUMN_MAINTENANCE_MILEAGE_THEO, maintenanceStep.getMileageTheo());
        values.put(COLUMN_MAINTENANCE_TYPE, maintenanceStep.getType());
        // A step that is not performed sets none of these columns. An insert then gets
        // is_performed 0 from the default, while an update leaves the stored performed columns,
        // including is_performed, as they were.
        if (maintenanceStep.isPerformed()) {
            values.put(COLUMN_IS_PERFORMED, 1);
            values.put(COLUMN_PERFORMED_ID, maintenanceStep.getPerformedId());
            values.put(COLUMN_COMMENTS, maintenanceStep.getPerformedComment());
            values.put(COLUMN_MAINTENANCE_COST, maintenanceStep.getPerformedCost());

            values.put(COLUMN_PERFORMED_MILEAGE, maintenanceStep.getPerformedMileage());

            if (maintenanceStep.getSource() != null)
                values.put(COLUMN_SOURCE, maintenanceStep.getSource());

            // The reference is only kept for category 5 steps
            if (maintenanceStep.getCategory() == 5
                    && maintenanceStep.getReference() != null)
                values.put(COLUMN_REFERENCE, maintenanceStep.getReference());

            // Booleans are stored as 1 or 0, and reads treat any nonzero value as true.
            values.put(COLUMN_AUTHORIZED_DEALER, maintenanceStep.isAuthorized_dealer() ? 1 : 0);

        }

        return values;
    }

    /**
     * Maps the intervention label into the type column and fills only the id, label, due and
     * overdue columns. A null due or overdue part leaves its date and mileage columns NULL.
     */
    private ContentValues toContentValuesInterventions(
            String username, String VIN, MaintenanceInterventionsInfo.Intervention maintenanceIntervention) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MAINTENANCE_USERNAME, username);
        values.put(COLUMN_MAINTENANCE_VIN, VIN);

        values.put(COLUMN_MAINTENANCE_ID, maintenanceIntervention.getId());
        values.put(COLUMN_MAINTENANCE_TYPE, maintenanceIntervention.getLabel());
        if (maintenanceIntervention.getDue() != null) {
            values.put(COLUMN_DUE_DATE, maintenanceIntervention.getDue().getDateDue());
            values.put(COLUMN_DUE_MILEAGE, maintenanceIntervention.getDue().getMileageDue());
        }
        if (maintenanceIntervention.getOverdue() != null) {
            values.put(COLUMN_OVERDUE_DATE, maintenanceIntervention.getOverdue().getDateDue());
            values.put(COLUMN_OVERDUE_MILEAGE, maintenanceIntervention.getOverdue().getMileageDue());
        }

        return values;
    }

    /**
     * Deletes all maintenance steps of the given username and VIN in database. Does nothing if not found.
     * Throws an IllegalArgumentException if username or VIN is null.
     *
     * @return the number of deleted steps
     */
    public int delete(String username, String VIN) {

        // The check runs before the database is opened. When insert calls this with a null
        // argument, the exception escapes after insert has opened the database, and insert's
        // finally still closes it.
        if (username == null || VIN == null) {
            throw new IllegalArgumentException("Erreur email and vin are null");
        }
        try {
            openDatabase();

            // Returns the number of rows removed from this table only, so for example 0 when
            // nothing was stored.
            int i = database.delete(TABLE_NAME, COLUMN_MAINTENANCE_USERNAME + " = ? AND " + COLUMN_MAINTENANCE_VIN + " = ? ", new String[]{username, VIN});

            // Delete associated components
            maintenanceOperationDAO.delete(username, VIN);
            // Operations are removed through deleteForType with type 1, for the whole username and
            // VIN at once rather than per step id.
            operationDAO.deleteForType(username, VIN, 1);
            packagesDAO.deleteForMaintenanceStep(username, VIN);

            // Rows removed by the companion DAOs are not counted in this result.
            return i;

        } finally {
            closeDatabase();
        }
    }


    /**
     * Deletes all maintenance steps of the given username in database. Does nothing if not found.
     *
     * @return the number of deleted steps
     */
    public int delete(String username) {
        // Unlike the two-argument form, this has no null check. It removes rows for every VIN of
        // the username but leaves the VIN-keyed preferences untouched.
        try {
            openDatabase();

            int i = database.delete(TABLE_NAME, COLUMN_MAINTENANCE_USERNAME + " = ? ", new String[]{username});

            // Delete associated components
            maintenanceOperationDAO.delete(username);
            operationDAO.deleteForType(username, 1);
            packagesDAO.deleteForMaintenanceStep(username);

            return i;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Retrieves the list of maintenance steps for the given username and VIN.
     * <p>
     * Return an empty list if not found.
     */
    public List<MaintenanceStepBO> getListStep(String username, String vin) {
        Cursor cursor = null;
        try {
            openDatabase();
            // insertMaintenanceInterventions writes to the same table, so the rows read here are
            // whichever kind was last stored for this username and VIN.
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE "
                            + TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME + " = ? " +
                            " AND " +
                            TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? "
                    , new String[]{username, vin});

            // The list is fully built before the finally block closes the cursor and the database.
            return cursorToMaintenanceStepList(cursor, username, vin);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * Runs the same query as getListStep but maps each row as an intervention, without companion
     * DAO lookups.
     */
    public List<MaintenanceInterventionsInfo.Intervention> getMaintenanceInterventions(String username, String vin) {
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE "
                            + TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME + " = ? " +
                            " AND " +
                            TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? "
                    , new String[]{username, vin});

            return cursorToInterventionList(cursor, username, vin);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    private List<MaintenanceStepBO> cursorToMaintenanceStepList(Cursor cursor, String username, String vin) {
        List<MaintenanceStepBO> steps = new ArrayList<>();
        // With no rows, the empty list comes back. moveToNext starts before the first row, so
        // every row is visited once.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The id is read here as well, because it keys the lookups in both companion DAOs.
                // Each row therefore costs two more queries.
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID));
                MaintenanceStepBO step = cursorToMaintenanceStepBOData(cursor);
                // The returned operations are copied into a fresh ArrayList, so the step owns its
                // own list.
                List<MaintenanceOperationBO> maintenanceOperations = new ArrayList<>();
                maintenanceOperations.addAll(maintenanceOperationDAO.getByUserAndVIN(username, vin, id));
                step.setOperations(maintenanceOperations);
                step.setOperationBO(operationDAO.getOperationForMaintenance(username, vin, id));

                steps.add(step);
            }
        }
        return steps;
    }

    private List<MaintenanceInterventionsInfo.Intervention> cursorToInterventionList(Cursor cursor, String username, String vin) {
        List<MaintenanceInterventionsInfo.Intervention> interventions = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                interventions.add(cursorToInterventionData(cursor));
            }
        }
        return interventions;
    }

    /**
     * getLong and getInt return 0 for NULL columns, so a missing date becomes new Date(0) rather
     * than null, and a missing mileage becomes 0.
     */
    private MaintenanceStepBO cursorToMaintenanceStepBOData(Cursor cursor) {
        MaintenanceStepBO step = new MaintenanceStepBO();

        // Dates are stored in milliseconds, so they are read as long
        long dateComputed = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_COMPUTED));
        long dateTheo = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_THEO));

        step.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID)));
        step.setAge(cursor.getFloat(cursor.getColumnIndex(COLUMN_MAINTENANCE_AGE)));
        step.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_CATEGORY)));
        step.setAgeId(cursor.getInt(cursor.getColumnIndex(COLUMN_AGE_ID)));
        step.setMileageId(cursor.getInt(cursor.getColumnIndex(COLUMN_MILEAGE_ID)));
        step.setDateComputed(new Date(dateComputed));
        step.setTheoricDate(new Date(dateTheo));
        step.setMileageComputed(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_COMPUTED)));
        step.setMileageTheo(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_THEO)));
        step.setType(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));

        // Only the exact value 1 counts as performed. The performed id, dates, dealer flag,
        // mileage and source are read only in that case.
        int isPerformed = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED));
        if (isPerformed == 1) {
            step.setPerformed(true);

            step.setPerformedId(cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID)));
            step.setPerformedDateCreated(new Date(cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_CREATED))));
            step.setPerformedDateUpdated(new Date(cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED))));

            step.setAuthorized_dealer(cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHORIZED_DEALER)) != 0);

            step.setPerformedMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE)));
            step.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        } else
            step.setPerformed(false);

        // Cost and comment are read for every row, so a step that was never performed gets cost 0
        // and a null comment.
        step.setPerformedCost(cursor.getFloat(cursor.getColumnIndex(COLUMN_MAINTENANCE_COST)));
        step.setPerformedComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS)));

        // Matches the write rule: the reference is kept only for category 5. Other categories keep
        // whatever default MaintenanceStepBO gives.
        if (step.getCategory() == 5) {
            step.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
        }
        return step;
    }

    /**
     * Always attaches due and overdue objects, even when their columns were never written. A NULL
     * date then reads as a null string and a NULL mileage as 0. So interventions that were stored
     * with no due part come back with one.
     */
    private MaintenanceInterventionsInfo.Intervention cursorToInterventionData(Cursor cursor) {
        MaintenanceInterventionsInfo.Intervention intervention = new MaintenanceInterventionsInfo.Intervention();

        intervention.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID)));
        intervention.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));

        MaintenanceInterventionsInfo.Due interventionDue = new MaintenanceInterventionsInfo.Due();
        interventionDue.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_DUE_DATE)));
        interventionDue.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_DUE_MILEAGE)));
        intervention.setDue(interventionDue);

        MaintenanceInterventionsInfo.Due interventionOverdue = new MaintenanceInterventionsInfo.Due();
        interventionOverdue.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_OVERDUE_DATE)));
        interventionOverdue.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_OVERDUE_MILEAGE)));
        intervention.setOverdue(interventionOverdue);

        return intervention;
    }

    /**
     * commit writes synchronously before returning.
     */
    private void setLastUpdateDate(String vin, long date) {
        String key = PREF_LAST_UPDATE_DATE + "_" + vin;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, date).commit();
    }

    /**
     * A missing key defaults to 0, and any timestamp of 0 or less also returns null, so callers
     * must handle "never updated".
     */
    public Date getLastUpdateDate(String vin) {
        String key = PREF_LAST_UPDATE_DATE + "_" + vin;
        long timestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);

        if (timestamp > 0)
            return new Date(timestamp);
        else
            return null;
    }

    private void setLastUpdateMileage(String vin, long mileage) {
        String key = PREF_LAST_UPDATE_MILEAGE + "_" + vin;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, mileage).commit();
    }

    /**
     * Returns -1 when insert has never run for this VIN. The intervention path does not write this
     * key.
     */
    public long getLastUpdateMileage(String vin) {
        String key = PREF_LAST_UPDATE_MILEAGE + "_" + vin;
        long timestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);

        return timestamp;
    }


    /**
     * Returns -1 until insert has stored a value for this VIN.
     */
    public long getDistanceBeforeMaintenance(String vin) {
        String key = PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + vin;
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    /**
     * Returns -1 until insert has stored a value for this VIN.
     */
    public int getDaysBeforeMaintenance(String vin) {
        String key = PREF_DAYS_BEFORE_MAINTENANCE + "_" + vin;
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    /**
     * Defaults to false for a VIN that insert has never handled.
     */
    public boolean isMaintenancePassed(String vin) {
        String key = PREF_MAINTENANCE_PASSED + "_" + vin;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

}
