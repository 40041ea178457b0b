/*
 * Wraps each DAOManager operation with an entry log at verbose level and an exit log at debug
 * level, and passes arguments through unchanged. For SECURE mode, stored values and read results
 * are replaced by "***" in the logs, but the real values still reach the store and the caller. The
 * context given at construction is used only when initializing the massive store.
 */
package com.obreno.mmx.foundation.data

import android.content.Context

import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.StoreMode

/**
 * This class is dedicated to maintain the data
 * @param context the context to be used by necessary manager
 * @param daoManager the [DAOManager] object
 */
class DataManager(private val context: Context?, private val daoManager: DAOManager): IDataManager {

    override fun create(key: String, data: Any, mode: StoreMode, callback: ((Boolean) -> Unit)?) {
        // values of the secure store are not written to the log
        val loggedData = if (mode == StoreMode.SECURE) "***" else data
        // Verbose entry and debug exit levels let the entry lines be filtered out separately from
        // the exit lines.
        PIMSLogger.v("--> key: $key, mode: $mode, data: $loggedData")
        // The exit log marks the return of this call; the operation status is reported only
        // through the callback.
        daoManager.create(key, data, mode, callback)
        PIMSLogger.d("<-- key: $key")
    }

    override fun read(key: String, mode: StoreMode): Any? {
        PIMSLogger.v("--> key: $key, mode: $mode")
        return daoManager.read(key, mode).also {
            // The masking is applied only to the logged copy; the unmasked value is what also
            // returns to the caller.
            val loggedResult = if (mode == StoreMode.SECURE) "***" else it
            PIMSLogger.d("<-- key: $key, result: $loggedResult")
        }
    }

    override fun <T : Any> update(key: String, data: T, mode: StoreMode, callback: (Boolean) -> Unit) {
        val loggedData: Any = if (mode == StoreMode.SECURE) "***" else data
        PIMSLogger.v("--> key: $key, data: $loggedData, mode: $mode")
        // DAOManager.update returns Unit, so the logged result is always Unit rather than the
        // success flag, which is delivered only through the callback.
        daoManager.update(key, data, mode, callback).also {
            PIMSLogger.d("<-- result: $it, key: $key")
        }
    }

    override fun delete(key: String, mode: StoreMode, callback: ((Boolean) -> Unit)?) {
        PIMSLogger.v("--> key: $key, mode: $mode")
        daoManager.delete(key, mode, callback)
        PIMSLogger.d("<-- key: $key, mode: $mode")
    }

    override fun <T : RoomDatabase> initializeMassiveStore(kClass: Class<T>, name: String, migration: List<Migration>?): T? {
        PIMSLogger.v("--> kClass: ${kClass.simpleName}, name: $name, migration: $migration")
        // With a null context, DAOManager returns null and the exit line is still logged.
        return daoManager.initializeMassiveStore(kClass, context, name, migration).also {
            PIMSLogger.d("<-- kClass: ${kClass.simpleName}, name: $name, migration: $migration")
        }
    }

    override fun dumpMassiveStore() {
        PIMSLogger.v("-->")
        // Both log lines here are verbose, unlike the debug exit logs of the other operations.
        daoManager.dumpMassiveStore()
        PIMSLogger.v("<--")
    }
}
