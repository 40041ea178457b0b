/*
 * Contract for a string key-value store of user preferences, where an update may pass a null
 * value.
 */
package com.base.data.datasources.db

interface DBUserPreferenceDataSource {
    fun getUserPreference(key: String): String?
    fun updateUserPreference(preferenceKey: String, preferenceValue: String?): Boolean
    fun removeUserPreference(key: String): Int
}
