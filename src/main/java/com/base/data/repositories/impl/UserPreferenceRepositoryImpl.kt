/*
 * Reads, writes and removes user preferences by key in the local database data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.domain.repository.UserPreferenceRepository

class UserPreferenceRepositoryImpl(private val dbUserPreferenceDataSource: DBUserPreferenceDataSource) : UserPreferenceRepository {

    override fun getUserPreference(key: String): String? = dbUserPreferenceDataSource.getUserPreference(key)

    /**
     * The value may be null here, while UserProfileServiceDataSource.updateUserPreference takes a
     * non-null one.
     */
    override fun updateUserPreference(preferenceKey: String, preferenceValue: String?): Boolean =
        dbUserPreferenceDataSource.updateUserPreference(preferenceKey, preferenceValue)

    /**
     * The Int comes from the data source unchanged.
     */
    override fun removeUserPreference(key: String): Int = dbUserPreferenceDataSource.removeUserPreference(key)
}
