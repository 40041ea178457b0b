/*
 * Persists key-value entries in encrypted SharedPreferences behind the DataSourceStore interface,
 * with no setup or teardown work. create and update map each value to the matching typed editor
 * call, store sets through putStringSet and other objects as Gson JSON strings, then commit
 * synchronously and pass the commit result to the callback. delete removes one key the same way,
 * and read returns the stored value from the preferences map, or null when the key is absent.
 * Logging here records keys and results but never the stored values.
 */
package com.obreno.mmx.foundation.data.store

import android.content.SharedPreferences

import com.google.gson.Gson
import com.obreno.mmx.foundation.data.DataSourceStore
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

/**
 * Implementation on Android (encrypted [SharedPreferences]) of the secured store
 *
 * Doesn't define a specific timeout for the function call
 */
class SecureStoreManager(
    private val encryptedSharedPreferences: SharedPreferences,

    ) : DataSourceStore {

    override fun initialize() {}

    override fun release() {}

    override fun create(key: String, data: Any, callback: ((Boolean) -> Unit)?) {
        PIMSLogger.v("--> key: $key")
        val editor = encryptedSharedPreferences.edit()
        when (data) {
            is Boolean -> editor.putBoolean(key, data)
            is Float -> editor.putFloat(key, data)
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is String -> editor.putString(key, data)
            is Set<*> -> editor.putStringSet(key, data as Set<String>)
            else -> editor.putString(key, Gson().toJson(data))
        }
        val result = editor.commit()
        PIMSLogger.v("<-- key: $key, result: $result")
        callback?.invoke(result)
    }

    override fun update(key: String, data: Any, callback: (Boolean) -> Unit) {
        PIMSLogger.v("key: $key")
        val editor = encryptedSharedPreferences.edit()
        when (data) {
            is Boolean -> editor.putBoolean(key, data)
            is Float -> editor.putFloat(key, data)
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is String -> editor.putString(key, data)
            is Set<*> -> editor.putStringSet(key, data as Set<String>)
            else -> editor.putString(key, Gson().toJson(data))
        }
        // Unlike in create, the commit result goes straight to the required callback without being
        // logged.
        callback.invoke(editor.commit())
    }

    override fun delete(key: String, callback: ((Boolean) -> Unit)?) {
        PIMSLogger.v("key: $key")
        val result = encryptedSharedPreferences.edit().remove(key).commit()
        callback?.invoke(result)
    }

    override fun read(key: String): Any? {
        PIMSLogger.v("key: $key")
        // A value created from an object comes back as its JSON string, not as the object.
        return encryptedSharedPreferences.all[key]?.let { result ->
            when (result) {
                is Boolean -> result
                is Float -> result
                is Int -> result
                is Long -> result
                is String -> result
                else -> result
            }
        }
    }
}
