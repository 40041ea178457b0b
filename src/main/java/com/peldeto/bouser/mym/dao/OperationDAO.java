/*
 * Stores service operations per user (the email column) and vin in the Operation table, and keeps
 * their packages in step through PackageDAO, which each insert and delete method calls after
 * handling its own rows. Rows fall into three groups: general operations whose id is their list
 * index and whose type comes from the BO, maintenance-step operations with type 1 and a negative
 * id derived from the step, and appointment operations with a non-empty appointmentId. Rows
 * outside an appointment carry the empty string. Reads rebuild an OperationBO from each row and
 * attach packages fetched by operation id or step id. Methods that query or change rows directly
 * open the database first and close it in finally.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Operations details (maintenance, intervention, etc.)
 */

@Deprecated
public class OperationDAO extends AbstractDAO {

    /**
     * Part of the primary key and defaults to ''. The deletes for plain operations match only '',
     * so rows tied to an appointment survive them.
     */
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";
    private static final String TABLE_NAME = "Operation";

    private static final String COLUMN_OPERATION_ID = "id";
    private static final String COLUMN_OPERATION_CODE = "code";
    private static final String COLUMN_OPERATION_ICON = "icon";
    private static final String COLUMN_OPERATION_TITLE = "title";
    private static final String COLUMN_OPERATION_ALERTS = "alerts";
    private static final String COLUMN_OPERATION_USERNAME = "email";
    private static final String COLUMN_OPERATION_VIN = "vin";
    private static final String COLUMN_OPERATION_TYPE = "type";
    private static final String COLUMN_OPERATION_MAINTENANCE = "maintenance";
    private static final String COLUMN_OPERATION_SECURITY = "security";

    private static final String SEPARATOR = ",";

    /**
     * The primary key (id, email, vin, appointmentId) has no type column. Under CONFLICT_REPLACE,
     * a row of one type with the same id would overwrite a row of another type, which is why
     * maintenance ids are kept negative.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_OPERATION_ID + " INTEGER" +
            ", " + COLUMN_OPERATION_CODE + " TEXT" +
            ", " + COLUMN_OPERATION_ICON + " TEXT" +
            ", " + COLUMN_OPERATION_TITLE + " TEXT" +
            ", " + COLUMN_OPERATION_ALERTS + " TEXT" +
            ", " + COLUMN_OPERATION_USERNAME + " TEXT" +
            ", " + COLUMN_OPERATION_VIN + " TEXT" +
            ", " + COLUMN_OPERATION_TYPE + " TEXT" +
            ", " + COLUMN_OPERATION_MAINTENANCE + " INTEGER" +
            ", " + COLUMN_OPERATION_SECURITY + " INTEGER" +
            ", " + COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT ''" +
            ", PRIMARY KEY (" + COLUMN_OPERATION_ID
            + ", " + COLUMN_OPERATION_USERNAME
            + ", " + COLUMN_OPERATION_VIN
            + ", " + COLUMN_APPOINTMENT_ID
            + ")" + ");";

    /**
     * Both ALTER statements add a column, so they can only run on a table that lacks these
     * columns; SQLite rejects ADD COLUMN for a name that already exists.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_MAINTENANCE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
            COLUMN_OPERATION_MAINTENANCE + " TEXT";

    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_SECURITY = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
            COLUMN_OPERATION_SECURITY + " TEXT";

    /**
     * Every package write, read and delete goes through this object, and no method checks it for
     * null.
     */
    private PackageDAO packagesDAO = null;

    /**
     * Create the table operation
     *
     * @param db
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Default constructor for operations DAO
     *
     * @param application
     * @param packageDAO
     */
    public OperationDAO(Context application, PackageDAO packageDAO) {
        super(application.getApplicationContext());
        this.packagesDAO = packageDAO;
    }

    /**
     * Save operations and appropriate packages for a given vin. All older operations packages should be removed.
     *
     * @param username
     * @param vin
     * @param operations
     */
    public void insertForPackagesOrInterventions(String username, String vin, List<OperationBO> operations) {
        try {
            openDatabase();

            // Clears only type 0 and type 2 rows with an empty appointmentId, together with the
            // non-appointment operation packages. Type 1 maintenance rows and appointment rows are
            // kept.
            deleteForType(username, vin, 0);
            deleteForType(username, vin, 2);

            for (int i = 0; i < operations.size(); i++) {
                OperationBO operationBO = operations.get(i);
                ContentValues values = toContentValues(username, vin, operationBO);

                // The list index replaces the BO's id, so each call stores ids 0..n-1, and the
                // same index becomes operation_id on the packages.
                values.put(COLUMN_OPERATION_ID, i);
                values.put(COLUMN_OPERATION_TYPE, operationBO.getType());

                // REPLACE lets a row with the same key overwrite an earlier one instead of failing
                // the insert.
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // stepId -1 marks these packages as not belonging to a maintenance step.
                // deleteForOperationPackage selects on that marker.
                packagesDAO.insert(username, vin, -1, i, operationBO.getPackages());
            }

        } finally {
            // No exception is caught here, so a failure propagates after the database is closed,
            // and rows inserted before it remain.
            closeDatabase();
        }
    }

    /**
     * Save operations and appropriate packages for a given maintenance step. All older operations packages related to a maintenance step should be removed.
     *
     * @param username
     * @param vin
     * @param operation
     * @param stepId
     */
    void insertForMaintenance(String username, String vin, OperationBO operation, int stepId) {
        try {
            openDatabase();

            ContentValues values = toContentValues(username, vin, operation);

            // The id depends only on stepId, so getOperationForMaintenance can find the row again
            // from the step. Example: stepId 3 gives -1003.
            int id = generateIdForMaintenance(stepId);
            values.put(COLUMN_OPERATION_ID, id);
            // Maintenance type
            values.put(COLUMN_OPERATION_TYPE, 1);

            // No earlier row is deleted first; a second insert for the same step replaces the row
            // through the shared key.
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Packages get maintenanceStep_id = stepId and operation_id = the negative id;
            // getMaintenancePackages later looks them up by stepId.
            packagesDAO.insert(username, vin, stepId, id, operation.getPackages());

        } finally {
            closeDatabase();
        }
    }

    /**
     * Get the operation for a given maintenance step
     *
     * @param username
     * @param vin
     * @param stepId
     *
     * @return
     */
    OperationBO getOperationForMaintenance(String username, String vin, int stepId) {
        Cursor cursor = null;
        OperationBO operationBO = null;
        try {
            openDatabase();
            int operationId = generateIdForMaintenance(stepId);
            // Filters on type 1 and the derived id, but not on appointmentId.
            cursor = database.rawQuery("SELECT * FROM "
                    + TABLE_NAME
                    + " WHERE " + TABLE_NAME + "." + COLUMN_OPERATION_USERNAME + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_VIN + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_TYPE + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_ID + " = ? ", new String[]{username, vin, String.valueOf(1), String.valueOf(operationId)});

            // Any row count other than exactly one leaves the result null.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();

                operationBO = cursorToData(cursor);
                // Packages are loaded by step id rather than by the operation id.
                operationBO.setPackages(packagesDAO.getMaintenancePackages(username, vin, stepId));

            }

        } catch (Exception ex) {
            // Errors are logged and the method returns null, so callers cannot tell a failure from
            // a missing row.
            MyMLogger.INSTANCE.e(ex, "Could not retrieve operation information for maintenance step with vin=" + vin);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return operationBO;
    }

    /**
     * Get list of operations by type for a given username and vin
     *
     * @param username
     * @param vin
     * @param type
     *
     * @return
     */
    public List<OperationBO> getListOperations(String username, String vin, int type) {
        Cursor cursor = null;
        try {
            openDatabase();

            cursor = database.rawQuery("SELECT * FROM "
                    + TABLE_NAME
                    + " WHERE " + TABLE_NAME + "." + COLUMN_OPERATION_USERNAME + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_VIN + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_TYPE + " = ? ", new String[]{username, vin, String.valueOf(type)});

            // A null appointmentId makes the package lookup use '', so only non-appointment
            // packages are attached. The list is fully built before finally closes the cursor.
            return cursorToList(cursor, username, vin, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * Delete an operation
     *
     * @param username
     * @param vin
     * @param type
     *
     * @return
     */
    int deleteForType(String username, String vin, int type) {
        int result = 0;
        try {
            openDatabase();

            // The empty appointmentId filter limits the delete to rows outside appointments.
            result = database.delete(TABLE_NAME, COLUMN_OPERATION_USERNAME + " = ? "
                            + "AND " + COLUMN_OPERATION_VIN + " = ? "
                            + "AND " + COLUMN_OPERATION_TYPE + " = ? "
                            + "AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{username, vin, String.valueOf(type)});

            // PackageDAO stores no operation type, so types 0 and 2 both remove all
            // non-maintenance packages of this user and vin. Example: deleteForType(u, v, 2) also
            // clears the packages of type 0 operations.
            if (type != 1) {
                packagesDAO.deleteForOperationPackage(username, vin);
            } else {
                packagesDAO.deleteForMaintenanceStep(username, vin);
            }

        } finally {
            closeDatabase();
        }

        // Counts deleted operation rows only, not packages.
        return result;
    }

    /**
     * Delete an operation
     *
     * @param username
     * @param type
     *
     * @return
     */
    int deleteForType(String username, int type) {
        int result = 0;
        try {
            openDatabase();

            // Same as the overload above, but across every vin of the user.
            result = database.delete(TABLE_NAME, COLUMN_OPERATION_USERNAME + " = ? "
                            + "AND " + COLUMN_OPERATION_TYPE + " = ? "
                            + "AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{username, String.valueOf(type)});

            if (type != 1) {
                packagesDAO.deleteForOperationPackage(username);
            } else {
                packagesDAO.deleteForMaintenanceStep(username);
            }

        } finally {
            closeDatabase();
        }

        return result;
    }

    /**
     * Delete operations related to a given appointment
     *
     * @param username
     * @param vin
     * @param appointmentId
     */
    int deleteForAppointment(String username, String vin, String appointmentId) {
        int result = 0;
        try {
            openDatabase();

            result = database.delete(TABLE_NAME, COLUMN_OPERATION_USERNAME + " = ? "
                            + "AND " + COLUMN_OPERATION_VIN + " = ? "
                            + "AND " + COLUMN_APPOINTMENT_ID + " = ?",
                    new String[]{username, vin, appointmentId});

            // Packages are deleted by appointmentId alone, for any user and vin.
            // PackageDAO.deleteForAppointment does not touch sub-packages.
            packagesDAO.deleteForAppointment(appointmentId);

        } finally {
            closeDatabase();
        }

        return result;
    }

    /**
     * delete all datas
     *
     * @param username
     * @param vin
     * @param appointement
     */
    public void delete(String username, String vin, String appointement) {

        // Removes type 0 and 2 non-appointment rows and both non-appointment package sets. Type 1
        // operation rows and appointment data stay in place.
        deleteForType(username, vin, 0);
        deleteForType(username, vin, 2);
        packagesDAO.deleteForOperationPackage(username, vin);
        packagesDAO.deleteForMaintenanceStep(username, vin);
    }

    /**
     * delete all datas
     *
     * @param username
     * @param vin
     */
    public void delete(String username, String vin) {


        // Same steps as the three-argument overload.
        deleteForType(username, vin, 0);
        deleteForType(username, vin, 2);
        packagesDAO.deleteForOperationPackage(username, vin);
        packagesDAO.deleteForMaintenanceStep(username, vin);
    }

    /**
     * Delete operation for an user
     *
     * @param username
     */
    public void delete(String username) {
        // deleteForUser also removes the user's appointment packages, while only non-appointment
        // operation rows of types 0 and 2 are deleted.
        deleteForType(username, 0);
        deleteForType(username, 2);
        packagesDAO.deleteForUser(username);
    }

    /**
     * Private method
     *
     * @param cursor
     * @param username
     * @param vin
     * @param appointmentId
     *
     * @return
     */
    private List<OperationBO> cursorToList(Cursor cursor, String username, String vin, String appointmentId) {
        List<OperationBO> list = new ArrayList<OperationBO>();

        // A null or empty cursor yields an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The id is read first because it is the key for this row's packages.
                int opId = cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID));

                OperationBO operationBO = cursorToData(cursor);
                operationBO.setPackages(packagesDAO.getOperationPackages(username, vin, opId, appointmentId));
                list.add(operationBO);
                // Stops on the last row instead of stepping past it; the loop ends either through
                // isAfterLast or through break.
                if (!cursor.isLast()) {
                    cursor.moveToNext();
                } else {
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Private method for transformation from cursor to Data
     *
     * @param cursor
     *
     * @return
     */
    private OperationBO cursorToData(Cursor cursor) {
        OperationBO data = new OperationBO();

        data.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID)));
        data.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_ICON)));
        data.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_TITLE)));
        data.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_CODE)));
        data.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_TYPE)));
        data.setMaintenance(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_MAINTENANCE)));
        data.setSecurity(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_SECURITY)));

        // Alerts are stored as one comma-joined string. Example: "oil,brakes" comes back as
        // ["oil", "brakes"], and an alert that itself contains a comma comes back as separate
        // entries.
        String alerts = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_ALERTS));
        // A NULL column leaves the BO's alerts unset.
        if (alerts != null) {
            // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
            data.setAlerts(Arrays.asList(TextUtils.split(alerts, SEPARATOR)));
        }

        return data;
    }

    /**
     * Convert a BO to content value in order to saved it in database
     *
     * @return
     */
    private ContentValues toContentValues(String username, String vin, OperationBO data) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_OPERATION_VIN, vin);
        values.put(COLUMN_OPERATION_USERNAME, username);
        // Every insert method in this class overwrites id and type after this call.
        values.put(COLUMN_OPERATION_ID, data.getId());
        values.put(COLUMN_OPERATION_CODE, data.getCode());
        values.put(COLUMN_OPERATION_ICON, data.getIcon());
        values.put(COLUMN_OPERATION_TITLE, data.getTitle());
        values.put(COLUMN_OPERATION_TYPE, data.getType());
        values.put(COLUMN_OPERATION_MAINTENANCE, data.getMaintenance());
        values.put(COLUMN_OPERATION_SECURITY, data.getSecurity());

        // A null or empty list writes no alerts value, so a REPLACE stores NULL and the row reads
        // back with alerts unset.
        if (data.getAlerts() != null && !data.getAlerts().isEmpty()) {
            values.put(COLUMN_OPERATION_ALERTS, TextUtils.join(SEPARATOR, data.getAlerts()));
        }

        return values;
    }

    /**
     * Insert into table the list of operations related to an appointment
     *
     * @param username
     * @param operations
     * @param vin
     * @param commitmentId
     */
    void insertForAppointment(String username, List<OperationBO> operations, String vin, String commitmentId) {

        try {
            openDatabase();


            OperationBO operationBO;

            for (int i = 0; i < operations.size(); i++) {
                operationBO = operations.get(i);
                ContentValues values = toContentValues(username, vin, operationBO);

                // Ids restart at 0 for each appointment. Existing rows of the same appointment are
                // replaced only where the index matches; deleteForAppointment removes the whole
                // set.
                values.put(COLUMN_OPERATION_ID, i);
                values.put(COLUMN_OPERATION_TYPE, operationBO.getType());
                values.put(COLUMN_APPOINTMENT_ID, commitmentId);

                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                packagesDAO.insertForAppointment(username, i, operationBO.getPackages(), vin, commitmentId);
            }


        } catch (Exception e) {
            // Errors are logged and swallowed, and operations inserted before the failure remain.
            MyMLogger.INSTANCE.e(e, "Unexpected error =>");

        } finally {
            closeDatabase();
        }

    }

    /**
     * Get list of operations for a given appointment
     *
     * @param userName
     * @param vin
     * @param appointmentId
     *
     * @return
     */
    List<OperationBO> getListForAppointment(String userName, String vin, String appointmentId) {
        Cursor cursor = null;
        try {
            openDatabase();
            // String.valueOf turns a null appointmentId into the text "null", which matches no row
            // stored with ''.
            cursor = database.rawQuery("SELECT * FROM "
                    + TABLE_NAME
                    + " WHERE " + TABLE_NAME + "." + COLUMN_OPERATION_USERNAME + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_VIN + " = ? "
                    + " AND " + TABLE_NAME + "." + COLUMN_APPOINTMENT_ID + " = ? ", new String[]{userName, vin, String.valueOf(appointmentId)});

            return cursorToList(cursor, userName, vin, appointmentId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * Upgrade table. Add maintenance and security columns.
     *
     * @param db
     */
    public static void upgradeTableAddColumnMaintenanceAndSecurity(SQLiteDatabase db) {
        // Both columns are added as TEXT, while a freshly created table declares them INTEGER.
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_MAINTENANCE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_SECURITY);
    }

    /**
     * For any stepId above -1000 the result is below 0, so it cannot clash with the non-negative
     * list-index ids. Example: stepId 0 gives -1000.
     */
    private int generateIdForMaintenance(int stepId) {
        // Generate a negative Id
        return -1000 - stepId;
    }
}
