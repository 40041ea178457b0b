package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripFile

class TripFileAdapter : TypeAdapter<TripFile>() {
    override fun write(out: JsonWriter, value: TripFile) {
        out.beginArray().flat(value).endArray()
    }

    override fun read(reader: JsonReader): TripFile = TripFile(
            reader.run {
                mutableListOf<TripWithAlerts>().also {
                    beginArray()
                    while (hasNext()) {
                        // Entries from every VIN are concatenated into one flat list, so each trip
                        // keeps its VIN only through the stamped field.
                        it.addAll(readTripForVin(reader))
                    }
                    endArray()
                }
            }
    )

    // Reads one VIN entry and stamps its VIN on every trip and merged trip; without a VIN nothing is kept.
    private fun readTripForVin(reader: JsonReader): List<TripWithAlerts> = reader.run {
        var vin: String? = null
        // An entry with no "trips" key yields an empty list.
        var trips: List<TripWithAlerts> = emptyList()
        beginObject()
        while (hasNext()) {
            when (nextName()) {
                "vin" -> vin = if (peek() == JsonToken.NULL) {
                    nextNull()
                    null
                } else {
                    try {
                        // A numeric VIN is also accepted; Gson returns numbers as their string
                        // form.
                        nextString()
                    } catch (e: IllegalStateException) {
                        nextNull()
                        null
                    }
                }
                "trips" -> trips = readTrips(reader)
                else -> skipValue()
            }
        }
        endObject()
        // Stamping waits until the object is closed, because "trips" may come before "vin" in the
        // entry.
        vin?.let { vin -> trips.map { it.copy(it.trip?.copy(vin = vin), it.mergedTrips.map { it.copy(vin = vin) }) } }.orEmpty()
    }

    private fun readTrips(reader: JsonReader): List<TripWithAlerts> = reader.run {
        mutableListOf<TripWithAlerts>().also {
            beginArray()
            while (hasNext()) {
                it.add(readTripWithAlerts(reader))
            }
            endArray()
        }
    }
}
