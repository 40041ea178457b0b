/*
 * Contract for observing user preferences as a Flow of bundles and saving a bundle through a
 * suspending call.
 */
package com.lantera.amimobilemodule.repository.interfaces

import com.lantera.amimobilemodule.model.external.UserPreferencesBundle
import kotlinx.coroutines.flow.Flow

interface IExternalInfoRepository {
    fun getUserPreferencesFlow(): Flow<UserPreferencesBundle>
    suspend fun saveUserPreferences(userPref: UserPreferencesBundle)
}
