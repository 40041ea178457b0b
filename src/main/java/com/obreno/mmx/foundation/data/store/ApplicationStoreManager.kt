/*
 * Persists key-value entries in plain SharedPreferences behind the DataSourceStore interface.
 * create and update write the same way: each value goes through the matching typed editor method,
 * sets are stored as string sets, and any other object is serialized to a JSON string with Gson.
 * The edit is then committed synchronously, and the commit result is logged and handed to the
 * callback. read takes the value from the whole preferences map, so it comes back with the type it
 * was stored under, and an object written as JSON comes back as its string.
 */
package com.obreno.mmx.foundation.data.store

import android.content.SharedPreferences

import com.google.gson.Gson
import com.obreno.mmx.foundation.data.DataSourceStore
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

/**
 * Implementation on Android ([SharedPreferences]) of the application store
 *
 * Doesn't define a specific timeout for the function call
 */
class ApplicationStoreManager(
    private val sharedPreferences: SharedPreferences
) : DataSourceStore {

    override fun initialize() {
        TODO("Not yet implemented")
    }

    override fun release() {
        TODO("Not yet implemented")
    }

    override fun create(key: String, data: Any, callback: ((Boolean) -> Unit)?) {
        PIMSLogger.v("key: $key, data: $data")
        val editor = sharedPreferences.edit()
        when (data) {
            is Boolean -> editor.putBoolean(key, data)
            is Float -> editor.putFloat(key, data)
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is String -> editor.putString(key, data)
            is Set<*> -> editor.putStringSet(key, data as Set<String>)
            else -> editor.putString(key, Gson().toJson(data))
        }
        // commit() writes on the calling thread and returns false if the write fails, so the
        // callback receives the real outcome of the write.
        val result = editor.commit()
        PIMSLogger.d("<-- result: $result")
        callback?.invoke(result)
    }

    override fun update(key: String, data: Any, callback: (Boolean) -> Unit) {
        PIMSLogger.v("key: $key, data: $data")
        val editor = sharedPreferences.edit()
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
        PIMSLogger.d("<-- result: $result")
        callback.invoke(result)
    }

    override fun delete(key: String, callback: ((Boolean) -> Unit)?) {
        PIMSLogger.d("key: $key")
        // Removing a key that isn't stored still commits, so the result reflects the write, not
        // whether the key existed.
        val result = sharedPreferences.edit().remove(key).commit()
        PIMSLogger.d("<-- result: $result")
        callback?.invoke(result)
    }

    override fun read(key: String): Any? {
        PIMSLogger.v("key: $key")
        val result = sharedPreferences.all[key]?.let { result ->
            when (result) {
                is Boolean -> result
                is Float -> result
                is Int -> result
                is Long -> result
                is String -> result
                else -> result
            }
        }
        PIMSLogger.d("<-- result: $result")
        return result
    }
}
