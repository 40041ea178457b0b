/*
 * Maps StationOnAirInfo.Song to and from a JSON object with nullable "artist" and "name" strings.
 * fromJson scans the object's members once, assigns each value by the key's position in options,
 * discards other keys, and then builds the Song. toJson writes artist, then name. One string
 * adapter from Moshi handles both fields.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StationOnAirInfo_SongJsonAdapter(moshi: Moshi) : JsonAdapter<StationOnAirInfo.Song>() {
    /**
     * Index 0 is artist and index 1 is name, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist", "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "artist")

    /**
     * The 43 characters are 21 for the prefix, 21 for StationOnAirInfo.Song and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("StationOnAirInfo.Song").append(')')
    }

    override fun fromJson(reader: JsonReader): StationOnAirInfo.Song {
        var artist: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"name":"A","extra":1,"name":"B"} gives artist null and name "B".
            when (reader.selectName(options)) {
                0 -> artist = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the unmatched name and its value leaves the reader at the next
                    // member.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StationOnAirInfo.Song(
            artist = artist,
            name = name,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StationOnAirInfo.Song?) {
        // This throws instead of writing null; a caller that needs null output must use
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("artist")
        nullableStringAdapter.toJson(writer, value_.artist)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
