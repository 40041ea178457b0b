/*
 * Stores sub packages in a SQLite table keyed by user email, VIN, appointment id, reference and a
 * parent id built from a service id and the parent package reference. Both insert paths turn each
 * PackageBO into column values through toContentValues and replace any row that has the same key.
 * Rows written by insert get the column default of an empty appointment id, while
 * insertForAppointment sets it. getPackages reads back the rows for one parent and appointment,
 * and the two delete overloads clear only rows whose appointment id is empty. Each read or write
 * method opens the database itself and closes it in a finally block.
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
 * DAO Object for sub package objects
 */
@Deprecated
public class SubPackageDAO extends AbstractDAO {

    private static final String TABLE_NAME = "SubPackage";

    /**
     * The email column receives the username argument of the insert methods and the email argument
     * of the delete methods.
     */
    private static final String COLUMN_USERNAME = "email";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";
    private static final String COLUMN_REFERENCETP = "referenceTp";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_NATURE = "nature";
    private static final String COLUMN_OPERATION = "operation";
    private static final String COLUMN_NIVEAUZT = "niveauZt";
    private static final String COLUMN_REFERENCE = "reference";
    /**
     * Holds the text built by generateParentId, e.g. "12_R1"; with SQLite's INTEGER affinity such
     * non-numeric text stays text, so it still matches the string argument that getPackages binds.
     */
    private static final String COLUMN_PARENT_ID = "parent_id";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_TYPEOPERATION = "typeOperation";
    private static final String COLUMN_TYPEBTOB = "typeBtob";
    /**
     * Joins the description list into one column and splits it back in getPackages, so ["a","b"]
     * is stored as "a,b" and read back as two items.
     */
    private static final String SEPARATOR = ",";

    /**
     * The primary key spans email, VIN, appointment id, reference and parent id, so the same
     * reference can appear once per parent and once per appointment; an empty appointment id marks
     * rows not tied to an appointment.
     */
    private static final String SQL_CREATE_TABLE = new StringBuilder()
            .append("CREATE TABLE SubPackage(")
            .append(COLUMN_REFERENCE + " TEXT, ")
            .append(COLUMN_REFERENCETP + " TEXT, ")
            .append(COLUMN_TITLE + " TEXT, ")
            .append(COLUMN_DESCRIPTION + " TEXT, ")
            .append(COLUMN_NATURE + " TEXT, ")
            .append(COLUMN_OPERATION + " TEXT, ")
            .append(COLUMN_NIVEAUZT + " TEXT, ")
            .append(COLUMN_TYPEOPERATION + " TEXT, ")
            .append(COLUMN_TYPEBTOB + " TEXT, ")
            .append(COLUMN_PRICE + " INTEGER, ")
            .append(COLUMN_PARENT_ID + " INTEGER, ")
            .append(COLUMN_USERNAME + " TEXT, ")
            .append(COLUMN_VIN + " TEXT, ")
            .append(COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT ''")
            .append(", PRIMARY KEY (" + COLUMN_USERNAME + ", " + COLUMN_VIN + ", ")
            .append(COLUMN_APPOINTMENT_ID + ", ")
            .append(COLUMN_REFERENCE + ", " + COLUMN_PARENT_ID + ")")
            .append(");")
            .toString();

    public SubPackageDAO(Context ctxt) {
        // Passes the application context to the base class rather than the caller's context.
        super(ctxt.getApplicationContext());
    }

    /**
     * Runs the CREATE statement on a database supplied by the caller; SQLite raises an error if
     * the table already exists.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Deletes the sub packages of a user and vehicle that are not linked to an appointment
     *
     * @param email    User email
     * @param vin      Vehicle VIN
     * @return 整数
     */
    int delete(String email, String vin) {
        int nbRowsAffected = 0;
        try {
            openDatabase();
            // The literal empty-string test limits deletion to rows written by insert, so rows
            // tied to an appointment survive.
            String whereClause = COLUMN_USERNAME + " = ? " + "AND " + COLUMN_VIN
                    + " = ? " + "AND " + COLUMN_APPOINTMENT_ID + " = '' ";
            String[] whereArgs = new String[]{email, vin};
            nbRowsAffected = database.delete(TABLE_NAME, whereClause, whereArgs);
        } finally {
            closeDatabase();
        }
        // The count comes from SQLiteDatabase.delete, so a call that matches nothing returns 0.
        return nbRowsAffected;
    }

    /**
     * Deletes the sub packages of a user that are not linked to an appointment
     *
     * @param email User email
     * @return 整数
     */
    int delete(String email) {
        int nbRowsAffected = 0;
        try {
            openDatabase();
            // Same empty-appointment filter as the two-argument overload, but across every VIN of
            // the user.
            String whereClause = COLUMN_USERNAME + " = ? " + "AND "
                    + COLUMN_APPOINTMENT_ID + " = '' ";
            String[] whereArgs = new String[]{email};
            nbRowsAffected = database.delete(TABLE_NAME, whereClause, whereArgs);
        } finally {
            closeDatabase();
        }
        return nbRowsAffected;
    }

    /*
     * Insert or update data to "SubPackage" table
     * We set the parent ServiceId to determine to which element it belongs to
     */
    void insert(String username, String vin, int serviceId, List<PackageBO> subPackageBOList, PackageBO parentPackageBO) {
        // Unlike insertForAppointment, exceptions here are not caught and reach the caller after
        // the database is closed.
        try {
            openDatabase();
            // The database is already open at this point; the finally block still closes it when
            // the list is null.
            if (subPackageBOList == null) {
                return;
            }
            for (PackageBO subPackageBO : subPackageBOList) {
                ContentValues values = new ContentValues();
                // Every sub package in the list gets the same parent id, e.g. serviceId 12 and
                // parent reference "R1" give "12_R1".
                values.put(COLUMN_PARENT_ID, generateParentId(serviceId, parentPackageBO));
                toContentValues(username, vin, subPackageBO, values);
                // No appointment id is put, so the column default '' applies and CONFLICT_REPLACE
                // overwrites any earlier row with the same user, VIN, reference and parent id.
                database.insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            closeDatabase();
        }
    }

    /**
     * Fill the ContentValue with User Package details
     *
     * @param username       用户邮箱
     * @param vin            要过滤的VIN号，可以为<code> 空 </ code>
     * @param subPackageBo   包详细信息对象
     * @param values       初始内容值
     */
    private void toContentValues(String username, String vin,
                                 PackageBO subPackageBo, ContentValues values) {
        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_VIN, vin);
        // A null or empty description list leaves the column unset, so it reads back as null and
        // getPackages leaves descriptions unset on the BO.
        if (subPackageBo.getDescriptions() != null
                && !subPackageBo.getDescriptions().isEmpty()) {
            values.put(COLUMN_DESCRIPTION,
                    TextUtils.join(SEPARATOR, subPackageBo.getDescriptions()));
        }
        values.put(COLUMN_REFERENCE, subPackageBo.getReference());
        values.put(COLUMN_REFERENCETP, subPackageBo.getReferenceTp());
        values.put(COLUMN_TITLE, subPackageBo.getTitle());
        values.put(COLUMN_NATURE, subPackageBo.getNature());
        values.put(COLUMN_OPERATION, subPackageBo.getOperation());
        values.put(COLUMN_NIVEAUZT, subPackageBo.getNiveauZt());
        values.put(COLUMN_TYPEOPERATION, subPackageBo.getTypeOperation());
        values.put(COLUMN_TYPEBTOB, subPackageBo.getTypeBtob());
        values.put(COLUMN_PRICE, subPackageBo.getPrice());
    }

    /**
     * Retrieve the sub packages according to username, vin, parent package and appointment
     * 同时使用父ID和参考
     *
     * @param username 用户邮箱
     * @param vin      Vehicle VIN
     * @param parentPackageBO Parent package
     * @param appId    Appointment id, <code>null</code> for none
     * @return 包列表，如果表为空，则返回空列表
     */
    List<PackageBO> getPackages(String username, String vin,
                                PackageBO parentPackageBO, String appId) {
        List<PackageBO> packages = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                    + COLUMN_USERNAME + " = ? " + " AND " + COLUMN_VIN
                    + " = ? " + " AND " + COLUMN_PARENT_ID + " = ? " + " AND "
                    + COLUMN_APPOINTMENT_ID + " = ? ";
            // Mapping null to '' makes this query find the rows written by insert.
            appId = appId == null ? "" : appId;
            // The parent id is rebuilt from the parent's operation id and reference, so rows match
            // only when that operation id equals the serviceId given at insert time.
            cursor = database.rawQuery(selectQuery, new String[]{username, vin,
                    generateParentId(parentPackageBO.getOperationId(), parentPackageBO), appId});
            // looping through all rows and adding to list
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PackageBO package1 = new PackageBO();
                    package1.setPrice(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_PRICE)));
                    package1.setReference(cursor.getString(cursor
                            .getColumnIndex(COLUMN_REFERENCE)));
                    package1.setReferenceTp(cursor.getString(cursor
                            .getColumnIndex(COLUMN_REFERENCETP)));
                    package1.setTitle(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TITLE)));
                    package1.setNature(cursor.getString(cursor
                            .getColumnIndex(COLUMN_NATURE)));
                    package1.setOperation(cursor.getString(cursor
                            .getColumnIndex(COLUMN_OPERATION)));
                    package1.setNiveauZt(cursor.getString(cursor
                            .getColumnIndex(COLUMN_NIVEAUZT)));
                    package1.setTypeOperation(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TYPEOPERATION)));
                    package1.setTypeBtob(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TYPEBTOB)));
                    String descriptions = cursor.getString(cursor
                            .getColumnIndex(COLUMN_DESCRIPTION));
                    // The parent reference comes from the argument, not from a stored column.
                    package1.setParentReference(parentPackageBO.getReference());
                    if (descriptions != null) {
                        // splitting descriptions
                        package1.setDescriptions(Arrays.asList(TextUtils.split(descriptions, SEPARATOR)));
                    }
                    packages.add(package1);
                }
            }
        } finally {
            // The cursor is closed before the database so it is released even when reading fails.
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return packages;
    }

    /**
     * Insert subpackages for a specific Appointment
     *
     * @param username       包需要保存的用户邮箱
     * @param subPackageBOList 插入包装子包装列表
     */
    void insertForAppointment(String username,
                               List<PackageBO> subPackageBOList, PackageBO parent, int serviceId,
                               String vin, String appId) {
        // Returns before opening the database, unlike insert.
        if (subPackageBOList == null) {
            return;
        }
        try {
            openDatabase();
            for (PackageBO subPackageBO : subPackageBOList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_PARENT_ID, generateParentId(serviceId, parent));
                toContentValues(username, vin, subPackageBO, values);
                // Put after toContentValues so the appointment id takes part in the key; calling
                // again with another appId adds rows instead of replacing them.
                values.put(COLUMN_APPOINTMENT_ID, appId);
                database.insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller cannot tell whether rows were
            // written; with no transaction, rows inserted before the failure stay in the table.
            MyMLogger.INSTANCE.e(e, "Unexpected error =>");
        } finally {
            closeDatabase();
        }
    }

    /**
     * @return the unique identifier of the parent service + parent package
     */
    private String generateParentId(int serviceId, PackageBO parent) {
        // Java string concatenation renders a null reference as "null", so serviceId 12 with no
        // reference gives "12_null".
        return serviceId + "_" + parent.getReference();
    }
}
