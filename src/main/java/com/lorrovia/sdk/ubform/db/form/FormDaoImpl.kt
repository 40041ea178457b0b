/*
 * Stores form structure strings in a forms table keyed by id. Each operation runs its database
 * work in a block given to inTransaction and hands back the block's result as a Flow.
 */
package com.lorrovia.sdk.ubform.db.form

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.utils.ext.inTransaction
import kotlinx.coroutines.flow.Flow

/**
 * Form entity, holds the form structure for the corresponding form id.
 */
internal class FormDaoImpl(private val db: SQLiteDatabase) : FormDao {

    override fun deleteAll(): Flow<Int> {
        return inTransaction(db) {
            // A null where clause removes every row, and the result is the number of rows deleted.
            val count = it.delete("forms", null, null)
            count
        }
    }

    override fun get(formId: String): Flow<String> {
        return inTransaction(db) {
            val query = "SELECT * FROM forms WHERE id = ?"
            // Only the first matching row is read; an unknown id yields an empty string, not null.
            db.rawQuery(query, arrayOf(formId)).use { cursor ->
                return@use if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex("form"))
                } else {
                    ""
                }
            }
        }
    }

    override fun replace(formId: String, formStructure: String): Flow<Int>  {
        return inTransaction(db) {
            val values = ContentValues().apply {
                put("id", formId)
                put("form", formStructure)
            }

            // SQLiteDatabase.replace returns the new row id, or -1 on error, narrowed here to Int.
            it.replace("forms", null, values).toInt()
        }
    }
}
