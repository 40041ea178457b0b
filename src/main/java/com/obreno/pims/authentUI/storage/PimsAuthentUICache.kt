package com.obreno.pims.authentUI.storage

import android.content.SharedPreferences

/**
 * Thin wrapper over one SharedPreferences for string and boolean values; every write uses apply,
 * so it takes effect in memory at once and reaches disk asynchronously.
 */
open class PimsAuthentUICache(private val sharedPreference: SharedPreferences) {

    fun save(key: String, value: String) {
        sharedPreference.edit()
            .putString(key, value)
            .apply()
    }

    fun save(key: String, value: Boolean) {
        sharedPreference.edit()
            .putBoolean(key, value)
            .apply()
    }

    fun getString(key: String, defValue: String): String? = sharedPreference.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean? = sharedPreference.getBoolean(key, defValue)

    fun remove(key: String) {
        sharedPreference.edit()
            .remove(key)
            .apply()
    }

    fun clear() {
        sharedPreference.edit().clear().apply()
    }

    /**
     * A missing key reads as an empty byte array rather than null.
     */
    fun getData(key: String) = sharedPreference.getString(key, "")?.toByteArray()
}
