/*
 * Wraps a private SharedPreferences file that stores the user login and can remove entries by key.
 */
package com.obreno.mmx.authent.util

import android.content.Context

class StorageHelper(
    context: Context
) {

    private val preferences =
        context.getSharedPreferences(AUTHENT_PREFS, Context.MODE_PRIVATE)

    var login: String
        get() = getData()
        set(value) {
            putData(LOGIN, value)
        }

    fun removeLogin() {
        preferences.edit().remove(LOGIN).apply()
    }

    fun putData(key: String, value: String) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting errors.
        preferences.edit()
            .putString(key, value)
            .apply()
    }

    /**
     * Always reads the LOGIN key, whatever key putData wrote. Returns an empty string when nothing
     * is stored.
     */
    fun getData(): String =
        preferences.getString(LOGIN, LOGIN_DEFAULT) ?: ""

    fun removeData(key: String) {
        preferences.edit().remove(key).apply()
    }

}

private const val AUTHENT_PREFS = "AUTHENT_PREFS"

private const val LOGIN = "AUTHENT_LOGIN"
private const val LOGIN_DEFAULT = ""
