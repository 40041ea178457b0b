/*
 * Reads and writes StationOnAirInfo.Show as a JSON object with "description" and "name" keys, each
 * a string or null. fromJson collects both keys in one pass over the object, skips keys it does
 * not recognise, and builds the Show at the end. toJson writes description, then name. One string
 * adapter from Moshi handles both keys.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StationOnAirInfo_ShowJsonAdapter(moshi: Moshi) : JsonAdapter<StationOnAirInfo.Show>() {
    /**
     * fromJson maps index 0 to description and index 1 to name, so this order must match its
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description", "name")

    /**
     * Both keys use this adapter, even though only "description" is passed to Moshi as the label
     * for the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * 43 is 21 prefix characters, plus 21 for StationOnAirInfo.Show, plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("StationOnAirInfo.Show").append(')')
    }

    override fun fromJson(reader: JsonReader): StationOnAirInfo.Show {
        var description: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> description = nullableStringAdapter.fromJson(reader)
                // A missing key stays null, and a duplicate key keeps the last value read.
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StationOnAirInfo.Show(
            description = description,
            name = name,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StationOnAirInfo.Show?) {
        // The input must not be null; wrap this adapter with nullSafe() to write a null Show.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
