/*
 * Caches vehicle information and the vehicle id as JSON in SharedPreferences. Each read first
 * checks the V2 preferences under VEHICLE_INFORMATION_KEY. If an entry is there, it is removed,
 * parsed, and written back into the two V1 stores, which then hold the information and the id
 * separately. Otherwise the V1 stores are read. Writes and clearing only touch the V1 stores.
 */
package com.obreno.mmx.bigdataconnector.storage

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleId
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.utils.Constants.VEHICLE_ID_CACHED_KEY
import com.obreno.mmx.bigdataconnector.utils.extensions.toJson
import com.obreno.mmx.bigdataconnector.utils.extensions.error

class Storage internal constructor(
    private val preferencesVehicleInfoV1: SharedPreferences,
    private val preferencesVehicleIdV1: SharedPreferences,
    private val preferencesV2: SharedPreferences,
    private val gson: Gson
) {

    /**
     * Serialised with the toJson extension, not the injected gson; apply() writes asynchronously.
     */
    fun saveVehicleInformation(vehicleInformation: BDVehicleInformation) {
        preferencesVehicleInfoV1
            .edit()
            .putString(VEHICLE_INFORMATION_KEY, vehicleInformation.toJson())
            .apply()
    }

    fun getVehicleInformation(): BDVehicleInformation? {
        return try {
            // The V2 entry is removed before it is parsed, so a parse failure still drops it, and
            // later calls fall through to V1.
            if (preferencesV2.contains(VEHICLE_INFORMATION_KEY)) {
                val vehicleInformationAsJson =
                    preferencesV2.getString(VEHICLE_INFORMATION_KEY, "")
                preferencesV2.edit().remove(VEHICLE_INFORMATION_KEY).apply()
                val vehicleInformation:BDVehicleInformation = gson.fromJson(
                    vehicleInformationAsJson,
                    BDVehicleInformation::class.java
                ).apply {
                    // Copies the information and its id into the V1 stores, so later reads take
                    // the V1 branch.
                    saveVehicleInformation(this)
                    saveVehicleId(this.vehicleId)
                }
                vehicleInformation
            } else {
                // With no V1 entry, getString returns "" and Gson parses empty input to null, so
                // the result is null.
                val vehicleInformationAsJson =
                    preferencesVehicleInfoV1.getString(VEHICLE_INFORMATION_KEY, "")
                gson.fromJson(vehicleInformationAsJson, BDVehicleInformation::class.java)
            }
        } catch (ex: JsonSyntaxException) {
            error("getVehicleInformation", "Exception", ex)
            null
        }
    }

    fun removeVehicleInformation() {
        preferencesVehicleInfoV1.edit().remove(VEHICLE_INFORMATION_KEY).apply()
    }

    fun saveVehicleId(bdVehicleId: BDVehicleId?) {
        // A null id is stored as the JSON text "null", which parses back to null.
        val json = gson.toJson(bdVehicleId)
        preferencesVehicleIdV1.edit().putString(VEHICLE_ID_CACHED_KEY, json).apply()
    }

    fun getVehicleId(): BDVehicleId? {
        // Same V2 migration as getVehicleInformation, but only the id of the parsed information is
        // returned.
        if (preferencesV2.contains(VEHICLE_INFORMATION_KEY)) {
            val vehicleIdAsJson = preferencesV2.getString(VEHICLE_INFORMATION_KEY, "")

            preferencesV2.edit().remove(VEHICLE_INFORMATION_KEY).apply()

            return try {
                val vehicleInformation = gson.fromJson(vehicleIdAsJson, BDVehicleInformation::class.java).apply {
                        // update current caches
                        saveVehicleInformation(this)
                        saveVehicleId(this.vehicleId)
                    }
                vehicleInformation.vehicleId
            } catch (e: Exception) {
                error("getVehicleIdByVin", "Unable to parse BDVehicleId", e)
                null
            }

        } else {
            val vehicleIdAsJson =
                preferencesVehicleIdV1.getString(VEHICLE_ID_CACHED_KEY, "")

            return try {
                gson.fromJson(vehicleIdAsJson, BDVehicleId::class.java)
            } catch (e: Exception) {
                error("getVehicleIdByVin", "Unable to parse BDVehicleId", e)
                null
            }
        }
    }

    /**
     * The V2 preferences are left untouched.
     */
    fun clear() {
        preferencesVehicleIdV1.edit().clear().apply()
        preferencesVehicleInfoV1.edit().clear().apply()
    }
}
