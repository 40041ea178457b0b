/*
 * Routes create, read, update and delete calls by StoreMode: SECURE goes to the SecureStoreManager
 * built over the encrypted preferences, and every other mode goes to the ApplicationStoreManager
 * built over the plain preferences. Each store manager is built lazily on first use. A preferences
 * argument may therefore be null as long as its mode is never used. Massive store setup and dump
 * are handed to a separate MassiveStoreManager that needs no preferences.
 */
package com.obreno.mmx.foundation.data

import android.content.Context
import android.content.SharedPreferences

import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import com.obreno.mmx.foundation.data.store.ApplicationStoreManager
import com.obreno.mmx.foundation.data.store.MassiveStoreManager
import com.obreno.mmx.foundation.data.store.SecureStoreManager
import com.obreno.mmx.foundation.tools.StoreMode

/**
 * This class is dedicated to retrieve the correct data access object according to its store mode (see [StoreMode])
 * @param sharedPreferences the [SharedPreferences] to retrieve the [ApplicationStoreManager].
 * @param encryptedSharedPreferences the encrypted [SharedPreferences] to retrieve the [SecureStoreManager].
 */
class DAOManager(private val sharedPreferences: SharedPreferences?, private val encryptedSharedPreferences: SharedPreferences?) {

    //############
    // Stores
    private val applicationStoreManager by lazy {
        // The !! requires sharedPreferences to be non-null by the first non-SECURE call. Otherwise
        // that call throws NullPointerException and the lazy initializer runs again on the next
        // access.
        ApplicationStoreManager(sharedPreferences!!)
    }

    private val secureStoreManager by lazy {
        SecureStoreManager(encryptedSharedPreferences!!)
    }

    private val massiveStoreManager by lazy {
        MassiveStoreManager()
    }

    fun <T : Any> create(key: String, data: T, mode: StoreMode, callback: ((Boolean) -> Unit)?) {
        // Only SECURE is matched explicitly, so any other StoreMode value falls to the application
        // store.
        when (mode) {
            StoreMode.SECURE -> secureStoreManager.create(key, data, callback)
            else -> applicationStoreManager.create(key, data, callback)
        }
    }

    /**
     * The return type is inferred from the two store reads, and the value is returned unchanged to
     * the caller.
     */
    fun read(key: String, mode: StoreMode) =
            when (mode) {
                StoreMode.SECURE -> secureStoreManager.read(key)
                else -> applicationStoreManager.read(key)
            }

    /**
     * Unlike create and delete, the callback here is non-nullable, so callers of update must
     * always supply one.
     */
    fun <T : Any> update(key: String, data: T, mode: StoreMode, callback: (Boolean) -> Unit) {
        when (mode) {
            StoreMode.SECURE -> secureStoreManager.update(key, data, callback)
            else -> applicationStoreManager.update(key, data, callback)
        }
    }

    fun delete(key: String, mode: StoreMode, callback: ((Boolean) -> Unit)?) {
        when (mode) {
            StoreMode.SECURE -> secureStoreManager.delete(key, callback)
            else -> applicationStoreManager.delete(key, callback)
        }
    }

    /**
     * A null context skips the massive store entirely and yields null. Otherwise the result of
     * MassiveStoreManager is returned as is.
     */
    fun <T : RoomDatabase> initializeMassiveStore(kClass: Class<T>, context: Context?, name: String, migration: List<Migration>? = null) =
            context?.let {
                massiveStoreManager.initializeMassiveStore(kClass, it, name, migration)
            }

    fun dumpMassiveStore() {
        massiveStoreManager.dump()
    }

}
