/*
 * Stores packages in the Package table, keyed by user (the email column), vin, appointmentId,
 * reference and operation_id, and hands each package's sub-packages to a SubPackageDAO it creates
 * itself. Two markers split the rows. maintenanceStep_id holds a step number for maintenance
 * packages and -1 otherwise, and appointmentId is '' outside appointments. OperationDAO drives
 * this class: after writing operations it calls insert or insertForAppointment, its reads call
 * getOperationPackages or getMaintenancePackages, and its deletes call the matching delete
 * methods. Methods that touch rows open the database first and close it in finally.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * offers, additional operations, packages, etc.
 */
@Deprecated
public class PackageDAO extends AbstractDAO {

    /**
     * Defaults to ''. The delete methods for operation and maintenance packages match only '',
     * which leaves appointment packages alone.
     */
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";
    private static final String TABLE_NAME = "Package";

    private static final String COLUMN_REFERENCE = "reference";
    private static final String COLUMN_REFERENCETP = "referenceTp";
    private static final String COLUMN_USERNAME = "email";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_PRICE = "price";

    private static final String COLUMN_NATURE = "nature";
    private static final String COLUMN_OPERATION = "operation";
    private static final String COLUMN_NIVEAUZT = "niveauZt";
    private static final String COLUMN_TYPEOPERATION = "typeOperation";
    private static final String COLUMN_TYPEBTOB = "typeBtob";

    /**
     * Holds the owning operation's id: a list index for general and appointment operations, and a
     * negative derived id for maintenance operations.
     */
    private static final String COLUMN_OPERATION_ID = "operation_id";
    /**
     * Holds -1 for packages that do not belong to a maintenance step.
     */
    private static final String COLUMN_MAINTENANCE_STEPID = "maintenanceStep_id";

    static final String SEPARATOR = ",";

    /**
     * The key includes reference and operation_id, so the same reference can be stored under
     * several operations, while a repeat within one operation replaces the earlier row on insert.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_REFERENCE + " TEXT" +
            ", " + COLUMN_REFERENCETP + " TEXT" +
            ", " + COLUMN_TITLE + " TEXT" +
            ", " + COLUMN_DESCRIPTION + " TEXT" +
            ", " + COLUMN_NATURE + " TEXT" +
            ", " + COLUMN_OPERATION + " TEXT" +
            ", " + COLUMN_NIVEAUZT + " TEXT" +
            ", " + COLUMN_TYPEOPERATION + " TEXT" +
            ", " + COLUMN_TYPEBTOB + " TEXT" +
            ", " + COLUMN_PRICE + " INTEGER" +
            ", " + COLUMN_OPERATION_ID + " INTEGER" +
            ", " + COLUMN_MAINTENANCE_STEPID + " INTEGER" +
            ", " + COLUMN_USERNAME + " TEXT" +
            ", " + COLUMN_VIN + " TEXT" +
            ", " + COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT ''" +
            ", PRIMARY KEY (" + COLUMN_USERNAME + ", " + COLUMN_VIN + ", " + COLUMN_APPOINTMENT_ID + ", "
            + COLUMN_REFERENCE + ", " + COLUMN_OPERATION_ID + ")" + ");";

    private final SubPackageDAO subpackagesDAO;


    /**
     * Create the package table
     *
     * @param db
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Default constructor for package DAO
     *
     * @param application
     */
    public PackageDAO(Context application) {
        super(application.getApplicationContext());
        // Builds its own sub-package DAO from the application context, so every call to it goes
        // through this instance.
        subpackagesDAO = new SubPackageDAO(application.getApplicationContext());
    }

    /**
     * Delete packages and sub packages for a given maintenance step.
     *
     * @param userName
     * @param vin
     *
     * @return
     */
    public int deleteForMaintenanceStep(String userName, String vin) {
        int result = 0;
        try {
            openDatabase();

            // The column's INTEGER affinity makes SQLite compare the text '-1' as the number -1,
            // so only maintenance packages outside appointments match.
            result = database.delete(TABLE_NAME,
                    COLUMN_USERNAME + " = ? "
                            + "AND " + COLUMN_VIN + " = ? "
                            + "AND " + COLUMN_MAINTENANCE_STEPID + " != '-1' "
                            + "AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{userName, vin});

            // Sub-packages are deleted by user and vin, with no step or appointment given.
            subpackagesDAO.delete(userName, vin);

        } finally {
            closeDatabase();
        }

        return result;
    }

    /**
     * Delete packages and sub packages for a given maintenance step.
     *
     * @param userName
     *
     * @return
     */
    public int deleteForMaintenanceStep(String userName) {
        int result = 0;
        try {
            openDatabase();

            // Same as the overload above, but across every vin of the user.
            result = database.delete(TABLE_NAME,
                    COLUMN_USERNAME + " = ? "
                            + "AND " + COLUMN_MAINTENANCE_STEPID + " != '-1' "
                            + "AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{userName});

            subpackagesDAO.delete(userName);

        } finally {
            closeDatabase();
        }

        return result;
    }

    /**
     * Method to delete a user packages
     *
     * @param username
     * @return
     */
    public int deleteForUser(String username) {
        int result = 0;
        try {
            openDatabase();

            // No appointmentId filter, so appointment packages of the user are removed too.
            result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? ",
                    new String[]{username});

            subpackagesDAO.delete(username);

        } finally {
            closeDatabase();
        }

        return result;
    }

    /**
     * Delete a package related to a given operation
     *
     * @param username
     * @param vin
     *
     * @return
     */
    int deleteForOperationPackage(String username, String vin) {
        try {
            openDatabase();
            // Matches packages with a real operation id and no maintenance step. Sub-packages are
            // not deleted here.
            return database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? "
                            + "AND " + COLUMN_VIN + " = ? "
                            + "AND " + COLUMN_OPERATION_ID + " != '-1'"
                            + " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
                            + " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{username, vin});

        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete a package related to a given operation
     *
     * @param username
     *
     * @return
     */
    int deleteForOperationPackage(String username) {
        try {
            openDatabase();
            return database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? "
                            + "AND " + COLUMN_OPERATION_ID + " != '-1'"
                            + " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
                            + " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                    new String[]{username});

        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete a package related to a given appointement
     *
     * @return
     */
    int deleteForAppointment(String appointmentId) {
        try {
            openDatabase();
            // Matches by appointmentId alone, across all users and vins, and leaves sub-packages
            // alone.
            return database.delete(TABLE_NAME, COLUMN_APPOINTMENT_ID + " = ? ",
                    new String[]{appointmentId});

        } finally {
            closeDatabase();
        }
    }

    /**
     * Save package related to a given operation
     *
     * @param username
     * @param vin
     * @param stepId
     * @param opId
     * @param packages
     */
    void insert(String username, String vin, int stepId, int opId, List<PackageBO> packages) {
        try {
            openDatabase();

            // Returning inside try still runs finally, so the open database is closed on this path
            // too.
            if (packages == null) {
                return;
            }

            for (PackageBO data : packages) {
                ContentValues values = new ContentValues();
                // OperationDAO passes -1 for general operations and the step number for
                // maintenance ones.
                values.put(COLUMN_MAINTENANCE_STEPID, stepId);
                values.put(COLUMN_OPERATION_ID, opId);
                toContentValues(username, vin, data, values);

                // A row with the same user, vin, appointment '', reference and operation id is
                // overwritten.
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Each package's sub-packages are written under the same operation id, with the
                // parent BO passed along.
                subpackagesDAO.insert(username, vin, opId, data.getSubpackages(), data);
            }

        } finally {
            closeDatabase();
        }
    }

    /**
     * Private method to convert a BO to ContentValue
     *
     * @param username
     * @param vin
     * @param data
     * @param values
     */
    private void toContentValues(String username, String vin, PackageBO data, ContentValues values) {

        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_VIN, vin);

        // A null or empty list writes no description, so a REPLACE stores NULL and the package
        // reads back with descriptions unset.
        if (data.getDescriptions() != null && !data.getDescriptions().isEmpty()) {
            values.put(COLUMN_DESCRIPTION, TextUtils.join(SEPARATOR, data.getDescriptions()));
        }

        values.put(COLUMN_REFERENCE, data.getReference());
        values.put(COLUMN_REFERENCETP, data.getReferenceTp());
        values.put(COLUMN_TITLE, data.getTitle());
        values.put(COLUMN_NATURE, data.getNature());
        values.put(COLUMN_OPERATION, data.getOperation());
        values.put(COLUMN_NIVEAUZT, data.getNiveauZt());
        values.put(COLUMN_TYPEOPERATION, data.getTypeOperation());
        values.put(COLUMN_TYPEBTOB, data.getTypeBtob());
        values.put(COLUMN_PRICE, data.getPrice());

    }

    /**
     * Get package for a given operation
     *
     * @param username
     * @param vin
     * @param operationId
     * @param appointmentId
     *
     * @return
     */
    List<PackageBO> getOperationPackages(String username, String vin, int operationId, String appointmentId) {
        // No step filter. With operationId -1003, the packages of maintenance step 3 also match,
        // because they were stored under that operation id.
        return getPackages(username, vin, operationId, COLUMN_OPERATION_ID, appointmentId);
    }

    /**
     * Method to retrieve maintenance packages
     *
     * @param username
     * @param vin
     * @param stepId
     *
     * @return
     */
    List<PackageBO> getMaintenancePackages(String username, String vin, int stepId) {
        // '' excludes appointment packages; operation_id is not filtered.
        return getPackages(username, vin, stepId, COLUMN_MAINTENANCE_STEPID, "");
    }

    /**
     * Private method to get the list of packages
     *
     * @param username
     * @param vin
     * @param id
     * @param column
     * @param appointmentId
     *
     * @return
     */
    private List<PackageBO> getPackages(String username, String vin, int id, String column, String appointmentId) {
        // The column name is joined into the SQL text; only the two column constants above are
        // passed as that name.
        Cursor cursor = null;
        List<PackageBO> list;
        try {
            openDatabase();

            // Callers passing null, such as OperationDAO.getListOperations, get the
            // non-appointment packages.
            if (appointmentId == null) {
                appointmentId = "";
            }
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE " + COLUMN_USERNAME + " = ? "
                            + " AND " + COLUMN_VIN + " = ? "
                            + " AND " + column + " = ? "
                            + " AND " + COLUMN_APPOINTMENT_ID + " = ? ",
                    new String[]{username,
                            vin,
                            Integer.toString(id),
                            appointmentId});

            list = new ArrayList<PackageBO>();

            if (cursor != null && cursor.getCount() > 0) {

                // A fresh cursor sits before the first row, so moveToNext reaches every row,
                // starting with the first.
                while (cursor.moveToNext()) {
                    PackageBO data = new PackageBO();
                    data.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
                    data.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
                    data.setReferenceTp(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCETP)));
                    data.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                    data.setNature(cursor.getString(cursor.getColumnIndex(COLUMN_NATURE)));
                    data.setOperation(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION)));
                    data.setNiveauZt(cursor.getString(cursor.getColumnIndex(COLUMN_NIVEAUZT)));
                    data.setTypeOperation(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEOPERATION)));
                    data.setTypeBtob(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEBTOB)));

                    String txt = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                    data.setMaintenanceStepId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_STEPID)));
                    data.setOperationId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID)));
                    // Same comma-join format as on write; a NULL column leaves descriptions unset.
                    if (txt != null) {
                        data.setDescriptions(Arrays.asList(TextUtils.split(txt, SEPARATOR)));
                    }

                    // Sub-packages are fetched per package, with the same appointmentId as the
                    // package.
                    data.setSubpackages(subpackagesDAO.getPackages(username, vin, data, appointmentId));
                    list.add(data);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        // Returns an empty list when nothing matches. An exception propagates instead, after the
        // cursor and database are closed.
        return list;
    }

    /**
     * Insert package for a given appointement
     *
     * @param username
     * @param opId
     * @param packages
     * @param vin
     * @param appointmentId
     */
    void insertForAppointment(String username, int opId, List<PackageBO> packages, String vin, String appointmentId) {
        // Checked before opening, so a null list never opens the database.
        if (packages == null) {
            return;
        }

        try {
            openDatabase();

            for (PackageBO data : packages) {

                ContentValues values = new ContentValues();
                // Appointment packages are always marked as having no maintenance step.
                values.put(COLUMN_MAINTENANCE_STEPID, -1);
                values.put(COLUMN_OPERATION_ID, opId);

                toContentValues(username, vin, data, values);
                // toContentValues does not set appointmentId, so this value is not overwritten.
                values.put(COLUMN_APPOINTMENT_ID, appointmentId);

                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                subpackagesDAO.insertForAppointment(username, data.getSubpackages(), data, opId, vin, appointmentId);
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, and packages inserted before the failure remain.
            MyMLogger.INSTANCE.e(e, "Unexpected error =>");

        } finally {
            closeDatabase();
        }
    }
}
