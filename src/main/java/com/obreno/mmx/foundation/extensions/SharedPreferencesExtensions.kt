package com.obreno.mmx.foundation.extensions

import android.content.SharedPreferences

import com.google.gson.Gson

/**
 * Reads a preference from shared preferences.
 *
 * @param key the key of the preference
 *
 * @return the stored value.
 */
@JvmSynthetic
internal inline fun <reified T> SharedPreferences.get(key: String) : T {
    // A missing key gives null, so the cast fails unless T is nullable. A stored value of another
    // type also fails the cast.
    return all[key] as T
}

/**
 * Stores a preference in shared preferences.
 *
 * @param key the key of the preference
 * @param value the value to store
 *
 * @return if the operation succeeded.
 */
@JvmSynthetic
internal inline fun <reified T> SharedPreferences.put(key: String, value: T) : Boolean {
    val editor = edit()

    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Set<*> -> editor.putStringSet(key, value as Set<String>)
        is String -> editor.putString(key, value)
        else -> editor.putString(key, Gson().toJson(value))
    }
    // commit writes synchronously on the calling thread and reports whether the write succeeded.
    return editor.commit()
}
