/*
 * Reads, writes and deletes key-value user preferences through UserPreferencesDAO. Every call is
 * scoped to the email from DBUserDataSource, so it acts on the user whose email is currently
 * cached. Updates insert or overwrite a value that may be null, and removal returns the DAO's Int
 * result.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO

class DBUserPreferenceDataSourceImpl(private val userPreferencesDAO: UserPreferencesDAO, private val dbUserDataSource: DBUserDataSource): DBUserPreferenceDataSource {

    override fun updateUserPreference(preferenceKey: String,
                                      preferenceValue: String?): Boolean {
        return userPreferencesDAO.insertOrUpdateUserPreference(dbUserDataSource.getUserEmail(),
            preferenceKey,
            preferenceValue)
    }

    override fun getUserPreference(key: String): String? {
        return userPreferencesDAO.getUserPreferenceByKey(dbUserDataSource.getUserEmail(), key)
    }

    override fun removeUserPreference(key: String): Int {
        return userPreferencesDAO.deleteUserPreferenceByKey(dbUserDataSource.getUserEmail(), key)
    }

}
