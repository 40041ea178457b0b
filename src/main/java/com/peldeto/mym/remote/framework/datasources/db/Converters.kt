/*
 * Converts values Room cannot store directly into column types: Date to and from epoch
 * milliseconds, and four remote model types to and from JSON text through Gson. Room picks each
 * pair by its parameter and return types when it writes or reads entity fields of those types, so
 * every to-text method needs a matching from-text method.
 */
package com.peldeto.mym.remote.framework.datasources.db

import androidx.room.TypeConverter
import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemoteServiceType
import com.base.features.remote.model.RemoteVehicleDoorsState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

internal class Converters {
    /**
     * A null Long gives a null Date; otherwise the value is read as milliseconds since the epoch,
     * so 0 becomes the epoch start and fromDate turns it back into 0.
     */
    @TypeConverter
    fun toDate(dateLong: Long?): Date? = dateLong?.let { Date(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    /**
     * Gson writes a null object as the text "null", so the column holds that text rather than SQL
     * NULL.
     */
    @TypeConverter
    fun fromRemotePrecondInformationToString(precondInformation: RemotePrecondInformation?): String? {
        return Gson().toJson(precondInformation)
    }

    @TypeConverter
    fun fromStringToRemotePrecondInformation(data: String): RemotePrecondInformation? {
        // The TypeToken tells Gson the target class to build; the text "null" parses back to a
        // null object.
        val type = object : TypeToken<RemotePrecondInformation>() {}.type
        return Gson().fromJson(data, type)
    }

    @TypeConverter
    fun fromRemoteEnergyInformationToString(energyInformation: RemoteEnergyInformation?): String? {
        return Gson().toJson(energyInformation)
    }

    @TypeConverter
    fun fromStringToRemoteEnergyInformation(data: String): RemoteEnergyInformation? {
        val type = object : TypeToken<RemoteEnergyInformation>() {}.type
        return Gson().fromJson(data, type)
    }

    @TypeConverter
    fun fromRemoteVehicleDoorsStateToString(doorState: RemoteVehicleDoorsState?): String? {
        return Gson().toJson(doorState)
    }

    @TypeConverter
    fun fromStringToRemoteVehicleDoorsState(data: String): RemoteVehicleDoorsState? {
        // This token carries a nullable type, unlike the other from-text methods, but Gson
        // produces the same class either way.
        val type = object : TypeToken<RemoteVehicleDoorsState?>() {}.type
        return Gson().fromJson(data, type)
    }

    @TypeConverter
    fun fromRemoteServiceTypeToString(vehicleService: RemoteServiceType?): String? {
        return Gson().toJson(vehicleService)
    }

    @TypeConverter
    fun fromStringToRemoteServiceType(data: String): RemoteServiceType? {
        val type = object : TypeToken<RemoteServiceType>() {}.type
        return Gson().fromJson(data, type)
    }

}
