package com.base.domain.repository

/**
 * Preferences of the connected user (key/value strings stored under the user's email).
 */
interface UserPreferenceRepository {
    fun getUserPreference(key: String): String?
    fun updateUserPreference(preferenceKey: String, preferenceValue: String?): Boolean
    fun removeUserPreference(key: String): Int
}
