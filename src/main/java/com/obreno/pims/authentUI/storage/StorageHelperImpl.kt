/*
 * Combines a current storage, secure when it initializes and plain preferences otherwise, with a
 * legacy preferences file. Writes go only to the current storage, while reads check the legacy
 * file first. A legacy value therefore shadows any newer write under the same key until remove
 * deletes it from both.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context

import com.obreno.pims.authentUI.storage.CacheManager.Companion.OLD_PREFERENCES_FILE
import com.obreno.pims.authentUI.storage.CacheManager.Companion.PREFERENCES_FILE
import com.obreno.pims.authentUI.utils.extensions.error

class StorageHelperImpl(context: Context) {

    private var storageHelper: StorageHelper
    private var oldStorageHelper: StorageHelper

    init {
        storageHelper = StorageHelperSecure(Utils.getAlias(context.packageName))
        // Any exception during secure init counts as failure, is logged, and leads to the fallback
        // below.
        val initSuccess = try {
            storageHelper.init(context, PREFERENCES_FILE)
        } catch (e: Exception) {
            error("initialization", e)
            false
        }
        // Fall back to plain preferences when the secure storage cannot be initialized
        if (!initSuccess && storageHelper is StorageHelperSecure) {
            storageHelper = StorageHelperPrefs(true).also {
                it.init(context, PREFERENCES_FILE)
            }
        }
        oldStorageHelper = StorageHelperPrefs(false).apply {
            init(context, OLD_PREFERENCES_FILE)
        }
    }

    fun setData(key: String, data: ByteArray) {
        storageHelper.setData(key, data)
    }

    fun setBoolean(key: String, data: Boolean) {
        storageHelper.setBoolean(key, data)
    }

    // Values still present in the legacy storage take precedence
    fun getData(key: String): ByteArray {
        return if (oldStorageHelper.isExistKey(key)) {
            // Missing data from either storage becomes an empty array, so callers never receive
            // null.
            oldStorageHelper.getData(key) ?: ByteArray(0)
        } else {
            storageHelper.getData(key) ?: ByteArray(0)
        }
    }

    fun getBoolean(key: String): Boolean {
        return if (oldStorageHelper.isExistKey(key)) {
            oldStorageHelper.getBoolean(key)
        } else {
            storageHelper.getBoolean(key)
        }
    }

    fun remove(key: String) {
        if (oldStorageHelper.isExistKey(key)) {
            oldStorageHelper.remove(key)
        }
        // Removed from the current storage unconditionally, so the key is gone from both
        // afterwards.
        storageHelper.remove(key)
    }

    fun isExist(key: String): Boolean {
        // A key counts only when it is present with non-null data in at least one of the two
        // storages.
        return (oldStorageHelper.isExistKey(key) &&
                oldStorageHelper.getData(key) != null) ||
                (storageHelper.isExistKey(key) &&
                        storageHelper.getData(key) != null)
    }
}
