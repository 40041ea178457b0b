/*
 * Builds and caches one Room database per manager instance and can wipe its tables.
 * initializeMassiveStore uses double-checked locking on the volatile field so that concurrent
 * first calls build only one database. After that, every call returns the cached instance,
 * whatever name or migrations it passes.
 */
package com.obreno.mmx.foundation.data.store

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

/**
 * Implementation on Android ([RoomDatabase]) of the massive store
 *
 */
class MassiveStoreManager {

    @Volatile
    private var roomDatabase: RoomDatabase? = null

    fun <T : RoomDatabase> initializeMassiveStore(
        kClass: Class<T>,
        context: Context,
        name: String,
        migration: List<Migration>? = null
    ): T {
        PIMSLogger.v("name: $name")
        // The second check inside the lock covers a thread that built the database while this one
        // waited.
        return (roomDatabase as? T) ?: synchronized(this) {
            (roomDatabase as? T)?.let { return it }
            // add the migration if not null
            migration?.let {
                roomDatabase = Room.databaseBuilder(context.applicationContext, kClass, name)
                    .addMigrations(*it.toTypedArray()).build()
            } ?: run {
                roomDatabase =
                    Room.databaseBuilder(context.applicationContext, kClass, name).build()
            }
            // return room database
            return roomDatabase as T
        }
    }

    fun dump() {
        PIMSLogger.v("-->")
        // Before the database is initialized the field is null and dump does nothing.
        roomDatabase?.apply {
            clearAllTables()
        }
    }
}
