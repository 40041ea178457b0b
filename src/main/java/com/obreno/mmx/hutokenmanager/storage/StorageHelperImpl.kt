/*
 * Wraps a StorageHelper chosen once at construction: the secure helper when its init succeeds,
 * otherwise a preferences helper on the same file. Reads, writes and removals go through that
 * helper, while clear empties the HUTokenManagerStorage shared preferences directly.
 */
package com.obreno.mmx.hutokenmanager.storage

import android.content.Context
import com.obreno.mmx.hutokenmanager.utils.extensions.aliasStorage
import com.obreno.mmx.hutokenmanager.utils.extensions.error
import com.obreno.pims.authentUI.storage.StorageHelper
import com.obreno.pims.authentUI.storage.StorageHelperPrefs
import com.obreno.pims.authentUI.storage.StorageHelperSecure

/**
 * The token store of HUTokenManager: values are encrypted with the application's key-store alias,
 * or kept Base64-encoded in plain preferences when the key store cannot be opened.
 */
internal class StorageHelperImpl(context: Context) {

    private val preferences = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE)

    private val storageHelper: StorageHelper = StorageHelperSecure(context.aliasStorage).let { secure ->
        val initSuccess = try {
            secure.init(context, STORAGE_FILE)
        } catch (e: Exception) {
            error("initialization", "$e")
            false
        }
        // A thrown exception counts as a failed init, so either kind of failure falls back to
        // StorageHelperPrefs.
        if (initSuccess) secure else StorageHelperPrefs(true).also { it.init(context, STORAGE_FILE) }
    }

    /**
     * A key that exists but holds null data counts as absent.
     */
    fun isExist(key: String): Boolean = storageHelper.isExistKey(key) && storageHelper.getData(key) != null

    /**
     * Missing data comes back as an empty array, never null.
     */
    fun getData(key: String): ByteArray = storageHelper.getData(key) ?: ByteArray(0)

    fun setData(key: String, data: ByteArray): Boolean = try {
        storageHelper.setData(key, data)
        // Success is read back as whether the key is present after the write; any exception gives
        // false.
        storageHelper.isExistKey(key)
    } catch (e: Exception) {
        error("setData", "$e")
        false
    }

    fun remove(key: String): Boolean {
        val exists = storageHelper.isExistKey(key)
        storageHelper.remove(key)
        // Reports whether the key existed before removal, not whether the removal worked.
        return exists
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val STORAGE_FILE = "HUTokenManagerStorage"
    }
}
