package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.models.TripFile

class TripFileAdapter : TypeAdapter<TripFile>() {

    private fun readSource(reader: JsonReader): TDTripSource {
        // A value that cannot be read as a string is consumed as null
        val source = if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            try {
                reader.nextString()
            } catch (e: IllegalStateException) {
                reader.nextNull()
                null
            }
        } ?: ""
        // The source string matches the first declared constant whose name contains it, ignoring
        // case. If nothing matches, the result is UNKNOWN.
        return TDTripSource.values().firstOrNull { it.name.contains(source, true) } ?: TDTripSource.UNKNOWN
    }

    private fun readAlerts(reader: JsonReader): List<TDTripAlerts> {
        val list = mutableListOf<TDTripAlerts>()
        // The value must be an array; a null or a non-array value makes beginArray throw.
        reader.beginArray()
        while (reader.hasNext()) {
            // A value that cannot be read as an int is consumed as null
            val nextValue: Int? = if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                null
            } else {
                try {
                    reader.nextInt()
                } catch (e: IllegalStateException) {
                    reader.nextNull()
                    null
                } catch (e: NumberFormatException) {
                    reader.nextNull()
                    null
                }
            }
            // Null and unreadable entries are skipped, so the result can be shorter than the JSON
            // array.
            nextValue?.let {
                // Alerts read here always carry tripId -1L.
                list.add(TDTripAlerts(tripId = -1L, type = it))
            }
        }
        reader.endArray()
        return list
    }
}
