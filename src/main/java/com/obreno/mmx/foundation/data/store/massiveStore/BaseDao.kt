/*
 * Provides a generic Room data-access base that reads, looks up, deletes, exports and imports rows
 * of one table whose name is fixed at construction. The public helpers build SimpleSQLiteQuery
 * text by inserting that name and pass it to the protected @RawQuery methods, which Room
 * implements for each concrete subclass. Export reads rows through those same helpers and
 * serializes them with Gson. Import parses JSON and writes each entity back through the @Insert
 * methods. SQLite failures are either logged and returned as null or rethrown as PimsDaoException
 * with a numeric error code.
 */
package com.obreno.mmx.foundation.data.store.massiveStore

import android.database.sqlite.SQLiteException
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.obreno.mmx.foundation.data.DataMaintenanceInterface
import com.obreno.mmx.foundation.data.store.PimsDaoException
import com.obreno.mmx.foundation.extensions.setNullableFiled
import com.obreno.mmx.foundation.extensions.toWhereClause
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.DataFormat
import com.obreno.mmx.foundation.tools.DataSerialization
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

abstract class BaseDao<T : BaseEntity>(
    table: String
) : DataMaintenanceInterface {
    private val tableName = table

    //region CRUD
    /**
     * Reads all data for a given table and returns them as a list of entities.
     *
     * @return list of entities of this table.
     */
    suspend fun read(): List<T> {
        PIMSLogger.v("-->")

        val query = SimpleSQLiteQuery("SELECT * FROM $tableName")
        val result = loadAll(query)
        PIMSLogger.d("<-- result: $result")
        return result
    }

    /**
     * Returns the latest inserted entity (highest rowid) of this table.
     *
     * @return the latest entity of this table.
     */
    suspend fun findLast(): T? {
        PIMSLogger.v("-->")

        // The lookup takes two steps. MAX(rowid) yields NULL on an empty table, so the key becomes
        // null. The second query then compares rowid with null, matches no row, and findMax
        // returns null.
        val primaryKey = findPrimaryKey(SimpleSQLiteQuery("select MAX(rowid) from $tableName"))
        val query = SimpleSQLiteQuery("SELECT * FROM  $tableName WHERE rowid =$primaryKey")
        val result = findMax(query)

        PIMSLogger.d("<-- result: $result")
        return result
    }

    /**
     * Selects the entities whose given column holds the given value, or all entities
     * when the column name is empty or the value is missing.
     *
     * @param columnName name of the entity table to select values.
     * @param value actual value stored in the given column.
     * @return list of entities of this table, or null if the query failed.
     */
    suspend fun find(columnName: String?, value: Any?): List<T>? {
        PIMSLogger.v("columnName: $columnName, value: $value")

        return try {
            // A null or empty column name, or a null value, widens the query to every row instead
            // of failing.
            val query = if (columnName.isNullOrEmpty() || value == null) {
                SimpleSQLiteQuery("SELECT * FROM $tableName")
            } else {
                // The column is quoted as an identifier and the value is bound as a ? argument, so
                // neither is read as SQL text.
                SimpleSQLiteQuery(
                    "SELECT * FROM $tableName WHERE ${quoteIdentifier(columnName)} = ?",
                    arrayOf(toBindArg(value))
                )
            }

            val result = filter(query)
            PIMSLogger.d("<-- result: $result")
            result
        } catch (exception: SQLiteException) {
            PIMSLogger.e(exception)

            null
        }
    }

    /**
     * Runs caller-written SQL as it is. Only SQLiteException is caught and turned into null; other
     * exceptions propagate.
     */
    suspend fun find(query: String): List<T>? {
        return try {
            val result = loadAll(SimpleSQLiteQuery(query))

            PIMSLogger.d("<-- result: $result")
            result
        } catch (exception: SQLiteException) {
            PIMSLogger.e(exception)
            null
        }
    }

    /**
     * Wraps the name in backticks and doubles any inner backtick, e.g. a`b becomes `a``b`.
     */
    private fun quoteIdentifier(name: String): String = "`" + name.replace("`", "``") + "`"

    /**
     * SQLite bind arguments accept these types directly. Anything else is bound as its toString()
     * text.
     */
    private fun toBindArg(value: Any): Any = when (value) {
        is String, is Long, is Int, is Short, is Byte,
        is Double, is Float, is Boolean, is ByteArray -> value
        else -> value.toString()
    }

    /**
     * Returns the new row's rowid. It is protected, so outside callers use the vararg form, which
     * returns one id per entity in the same order.
     */
    @Insert
    protected abstract suspend fun create(entity: T): Long
    @Insert
    abstract suspend fun create(vararg entities: T): List<Long>

    @Update
    abstract suspend fun update(vararg entities: T): Int
    @Delete
    abstract suspend fun delete(vararg entities: T): Int
    @RawQuery
    protected abstract suspend fun filter(query: SupportSQLiteQuery): List<T>
    @RawQuery
    protected abstract suspend fun findMax(query: SupportSQLiteQuery): T?
    @RawQuery
    protected abstract suspend fun findPrimaryKey(query: SupportSQLiteQuery): String?
    @RawQuery
    protected abstract suspend fun loadAll(query: SupportSQLiteQuery): List<T>
    @RawQuery
    protected abstract suspend fun deleteAll(query: SupportSQLiteQuery): Int
    //endregion

    //region DataMaintenanceInterface

    override suspend fun export(
        format: DataFormat,
        whereClause: Map<String, Any>?,
        skipFields: List<String>?,
        nullableFields: List<String>?
    ): String {
        PIMSLogger.v("whereClause: $whereClause, format: $format")

        return try {
            // A null or empty map exports the whole table. Otherwise the map is turned into a
            // WHERE clause and run through filter.
            val result = if (whereClause == null || whereClause.isEmpty()) {
                read()
            } else {
                val query = SimpleSQLiteQuery("SELECT * FROM $tableName WHERE ${whereClause.toWhereClause()}")
                filter(query)
            }

            val gson = GsonBuilder()
                .serializeNulls()
                .addSerializationExclusionStrategy(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        // Gson field names are lowercased before the lookup, so skipFields entries
                        // match only when written in lowercase, e.g. createdAt is skipped only by
                        // "createdat".
                        return skipFields?.contains(f.name.lowercase()) ?: false
                    }

                    override fun shouldSkipClass(clazz: Class<*>): Boolean {
                        return false
                    }
                })
                .create()

            // serializeNulls keeps null properties in the JSON. The listed nullableFields are then
            // handled by setNullableFiled on the parsed array.
            val jsonData = if (nullableFields == null || nullableFields.isEmpty()) {
                DataSerialization.asJson(result, gson)
            } else {
                val json = DataSerialization.asJson(result, gson)
                JSONArray(json)
                    .setNullableFiled(nullableFields)
            }

            PIMSLogger.d("<-- result: $jsonData")

            jsonData
        } catch (exception: SQLiteException) {
            // Only SQLite errors become PimsDaoException code 2374. Gson or JSON errors propagate
            // unchanged.
            PIMSLogger.e(exception, "Failed to export table: $tableName")
            throw PimsDaoException(PIMSErrorFactory.create(
                2374, ErrorMessage.cannotExportTable(tableName)))
        }
    }

    /**
     * Imports json data into a given table.
     *
     * @param type type of the elements to import.
     * @param format the input format of the data to import.
     * @param data the data to import
     */
    override suspend fun import(
        type: Class<*>,
        format: DataFormat,
        data: String
    ) {
        PIMSLogger.v("type: ${type.simpleName}, format: $format, data: $data")

        try {
            val jsonTokener = JSONTokener(data)
            // The first token decides the shape. A single object inserts one entity, an array
            // inserts each element with its own create call, and any other top-level value is
            // ignored.
            when (jsonTokener.nextValue()) {
                is JSONObject -> {
                    (DataSerialization.asObject(type, data) as? T)?.let { create(it) }
                }
                is JSONArray -> {
                    DataSerialization.toList(
                        type,
                        JSONArray(data)
                    )?.forEach {
                        (it as? T)?.let { entity -> create(entity) }
                    }
                }
            }
        } catch (exception: Exception) {
            // Every exception, including an insert that fails partway through an array, is
            // reported as PimsDaoException code 2373. Elements inserted before it are not removed
            // here.
            PIMSLogger.e(exception, "Failed to import table: $tableName for type: ${type.simpleName}")
            throw PimsDaoException(PIMSErrorFactory.create(
                2373, ErrorMessage.cannotImportTable(tableName)))
        }
    }

    suspend fun deleteAll() {
        val query = SimpleSQLiteQuery("DELETE FROM $tableName")
        PIMSLogger.v("query: $query, tableName: $tableName")

        deleteAll(query)
    }
    //endregion

}
