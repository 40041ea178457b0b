package com.lorrovia.sdk.ubform.db.form

import kotlinx.coroutines.flow.Flow

/**
 * Data access for the stored form structures, keyed by form id.
 */
internal interface FormDao {

    /**
     * Delete all forms; emits the number of rows deleted.
     */
    fun deleteAll(): Flow<Int>

    /**
     * Get the structure of the given form.
     */
    fun get(formId: String): Flow<String>

    /**
     * Insert or replace the structure of the given form.
     */
    fun replace(formId: String, formStructure: String): Flow<Int>
}
