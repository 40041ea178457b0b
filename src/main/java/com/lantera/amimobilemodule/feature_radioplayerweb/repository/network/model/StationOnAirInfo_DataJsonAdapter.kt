/*
 * Converts between StationOnAirInfo.Data and a JSON object with "show" and "song" keys, passing
 * each nested value to the Show or Song adapter that Moshi supplies. fromJson walks the object
 * once, keeping the last value seen for each key and skipping any other key, then builds the Data.
 * toJson writes show, then song.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StationOnAirInfo_DataJsonAdapter(moshi: Moshi) : JsonAdapter<StationOnAirInfo.Data>() {
    /**
     * The when branches in fromJson depend on this order: index 0 is "show" and index 1 is "song",
     * so reordering one without the other swaps the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("show", "song")

    private val nullableShowAdapter: JsonAdapter<StationOnAirInfo.Show?> =
        moshi.adapter(StationOnAirInfo.Show::class.java, emptySet(), "show")

    private val nullableSongAdapter: JsonAdapter<StationOnAirInfo.Song?> =
        moshi.adapter(StationOnAirInfo.Song::class.java, emptySet(), "song")
    /**
     * The capacity of 43 is the exact length: 21 characters for the prefix, 21 for
     * StationOnAirInfo.Data and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("StationOnAirInfo.Data").append(')')
    }

    override fun fromJson(reader: JsonReader): StationOnAirInfo.Data {
        var show: StationOnAirInfo.Show? = null
        var song: StationOnAirInfo.Song? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from the input leaves its variable null, and a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> show = nullableShowAdapter.fromJson(reader)
                1 -> song = nullableSongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A miss does not consume the name, so both the name and its value must be
                    // skipped before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StationOnAirInfo.Data(
            show = show,
            song = song,
        )
    }

    /**
     * A null Data is rejected rather than written as JSON null, so a caller holding a nullable
     * Data must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: StationOnAirInfo.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("show")
        // When show is null, the writer's serializeNulls setting decides whether the "show" name
        // appears in the output.
        nullableShowAdapter.toJson(writer, value_.show)
        writer.name("song")
        nullableSongAdapter.toJson(writer, value_.song)
        writer.endObject()
    }
}
