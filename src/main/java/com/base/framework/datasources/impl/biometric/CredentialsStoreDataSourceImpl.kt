/*
 * Stores byte arrays under string keys by Base64-encoding them into string preferences, and
 * decodes them again on fetch. Each write uses apply, so it is queued asynchronously rather than
 * committed before the call returns.
 */
package com.base.framework.datasources.impl.biometric

import android.content.SharedPreferences
import android.util.Base64
import com.base.data.datasources.biometric.CredentialsStoreDataSource

/**
 * Credentials store concrete implementation using shared preferences.
 */


class CredentialsStoreDataSourceImpl(
    private val sharedPreferences: SharedPreferences
) : CredentialsStoreDataSource {

    override fun delete(keyName: String) {
        sharedPreferences.edit().remove(keyName).apply()
    }

    override fun deleteAll() {
        // This clears every key in the given preferences, not only the ones written through save.
        sharedPreferences.edit().clear().apply()
    }

    override fun save(data: ByteArray, keyName: String) {
        val encodedBytes = Base64.encodeToString(data, Base64.DEFAULT)
        sharedPreferences.edit().putString(keyName, encodedBytes).apply()
    }

    override fun fetch(keyName: String): ByteArray {
        return Base64.decode(sharedPreferences.getString(keyName, ""), Base64.DEFAULT)
    }

    override fun size(): Int {
        // This counts all entries in the preferences, including any that were not written by save.
        return sharedPreferences.all.size
    }

    override fun contains(keyName: String) = sharedPreferences.contains(keyName)
}
