package com.obreno.mmx.foundation.data

import androidx.room.RoomDatabase
import androidx.room.migration.Migration

/**
 * Data Interface to be implemented by any Data Manager (to manage the access according to its mode)
 */
interface IDataManager : DataInterface {

    /**
     * Returns null when the implementation has no Context to build the database with.
     */
    fun <T : RoomDatabase> initializeMassiveStore(kClass: Class<T>, name: String, migration: List<Migration>? = null) : T?

    fun dumpMassiveStore()
}
