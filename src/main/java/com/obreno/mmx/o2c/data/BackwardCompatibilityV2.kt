/*
 * Moves the O2C_DONGLE_VIN and O2C_VEHICLE_INFORMATION strings from a named V2 preferences file
 * into the caller's V1 preferences. start runs both migrations on a background coroutine; each
 * copies its value under the same key and then deletes it from V2, so later runs find nothing to
 * move.
 */
package com.obreno.mmx.o2c.data

import android.content.Context
import android.content.SharedPreferences

import com.obreno.mmx.o2c.utils.debug
import com.obreno.mmx.o2c.utils.verbose
import com.peldeto.mmx.utility.logger.util.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackwardCompatibilityV2 {

    companion object {
        /**
         * Name of the V2 preferences file that start reads from.
         */
        internal const val APPLICATION_V2_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"
    }

    // Moves values stored in the V2 preferences back into the V1 preferences.
    fun start(context: Context, preferencesV1: SharedPreferences) {
        // Runs on a fresh IO-dispatcher scope and is not awaited, so start returns before the
        // values are moved.
        CoroutineScope(Dispatchers.IO).launch {
            val preferencesV2 = context.getSharedPreferences(APPLICATION_V2_PREF_NAME, Context.MODE_PRIVATE)
            migrateDongleVin(preferencesV1, preferencesV2)
            migrateVehicleInformation(preferencesV1, preferencesV2)
        }
    }

    internal fun migrateDongleVin(preferencesV1: SharedPreferences, preferencesV2: SharedPreferences) {
        // Returns early when V2 lacks the key, which is also the case after a previous run removed
        // it.
        if (!preferencesV2.contains("O2C_DONGLE_VIN")) {
            return
        }
        Logger.get().verbose(javaClass, "migrateDongleVin", "start process dongle vin value to backward compatibility from V2")
        val dongleVin = preferencesV2.getString("O2C_DONGLE_VIN", null)
        preferencesV1.edit().putString("O2C_DONGLE_VIN", dongleVin).apply()
        Logger.get().debug(javaClass, "migrateDongleVin", "dongle vin backward as $dongleVin")
        // Removed from V2 only after the V1 write is queued; apply() writes to disk
        // asynchronously.
        preferencesV2.edit().remove("O2C_DONGLE_VIN").apply()
    }

    internal fun migrateVehicleInformation(preferencesV1: SharedPreferences, preferencesV2: SharedPreferences) {
        if (!preferencesV2.contains("O2C_VEHICLE_INFORMATION")) {
            return
        }
        Logger.get().verbose(javaClass, "migrateVehicleInformation", "start process vehicle information value to backward compatibility from V2")
        val vehicleInformation = preferencesV2.getString("O2C_VEHICLE_INFORMATION", null)
        preferencesV1.edit().putString("O2C_VEHICLE_INFORMATION", vehicleInformation).apply()
        Logger.get().debug(javaClass, "migrateVehicleInformation", "vehicle information backward as $vehicleInformation")
        preferencesV2.edit().remove("O2C_VEHICLE_INFORMATION").apply()
    }
}
