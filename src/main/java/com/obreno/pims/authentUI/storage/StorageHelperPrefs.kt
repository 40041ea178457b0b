/*
 * Stores byte arrays and booleans in a private SharedPreferences file that init opens. Byte arrays
 * are saved as strings: Base64-encoded when isBase64 is set, otherwise converted directly with the
 * platform charset. Until init runs, the write methods store nothing, getData returns null, and
 * getBoolean and isExistKey return false.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/**
 * Save data in preferences, in base64 format when isBase64 is set
 */
class StorageHelperPrefs(private val isBase64: Boolean) :
    StorageHelper {
    /**
     * Stays null until init runs; every method reaches it through safe calls, so calls made before
     * init are silently ignored.
     */
    private var preferences: SharedPreferences? = null

    override fun init(context: Context, filename: String): Boolean {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        return true
    }

    override fun setData(key: String, data: ByteArray) {
        // The editor's apply() writes asynchronously: reads through this same preferences object
        // see the new value at once, but it reaches disk later.
        preferences?.edit()?.apply {
            if (isBase64) {
                putString(key, Base64.encodeToString(data, Base64.DEFAULT))
            } else {
                putString(key, String(data))
            }
        }?.apply()
    }

    override fun setBoolean(key: String, data: Boolean) {
        preferences?.edit()?.apply {
            putBoolean(key, data)
        }?.apply()
    }

    override fun getData(key: String): ByteArray? {
        val data = preferences?.getString(key, null) ?: return null
        return if (isBase64) {
            Base64.decode(data, Base64.DEFAULT)
        } else {
            data.toByteArray()
        }
    }

    override fun getBoolean(key: String): Boolean {
        return preferences?.getBoolean(key, false) ?: false
    }

    override fun remove(key: String) {
        preferences?.edit()?.apply {
            remove(key)
        }?.apply()
    }

    override fun isExistKey(key: String): Boolean {
        return preferences?.contains(key) ?: false
    }
}
