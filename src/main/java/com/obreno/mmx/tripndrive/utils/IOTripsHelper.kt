package com.obreno.mmx.tripndrive.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.utils.gson.TripFileAdapter

/**
 * Helper to import and export trips of users
 */
object IOTripsHelper {

    /**
     * Exports and imports share this instance, so serializeNulls and the date format shape files
     * on both sides; changing DATE_FORMAT stops earlier exports from parsing.
     */
    private val gson: Gson = GsonBuilder()
        // Register TripFile custom JsonSerializer and JsonDeserializer
        .registerTypeAdapter(object : TypeToken<TripFile>() {}.type, TripFileAdapter())
        .serializeNulls()
        .setDateFormat(Constants.DATE_FORMAT)
        .setPrettyPrinting()
        .create()

    /**
     * Export trips list of a user
     */
    fun export(trips: List<TripWithAlerts>): String {
        // Wrapping in TripFile routes output through the registered TripFileAdapter.
        return gson.toJson(TripFile(trips))
    }

    /**
     * Import trips of a user
     */
    fun import(data: String): TripFile {
        // Use TripFile custom JsonSerializer and JsonDeserializer
        return gson.fromJson(data, TripFile::class.java)
    }
}
