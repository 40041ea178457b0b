/*
 * Reads and writes StationOnAirInfo by streaming its single "data" key and handing the entry list
 * to an adapter that Moshi supplies for List<StationOnAirInfo.Data>.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StationOnAirInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StationOnAirInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val nullableListOfDataAdapter: JsonAdapter<List<StationOnAirInfo.Data>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            StationOnAirInfo.Data::class.java),
            emptySet(), "data")

    /**
     * Capacity 38 is the length of "GeneratedJsonAdapter(StationOnAirInfo)", which is 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("StationOnAirInfo").append(')')
    }

    /**
     * Any key other than "data" is skipped, so an empty or unrelated object gives a
     * StationOnAirInfo with null data instead of an error.
     */
    override fun fromJson(reader: JsonReader): StationOnAirInfo {
        var _data: List<StationOnAirInfo.Data>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _data = nullableListOfDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StationOnAirInfo(
            data = _data
        )
    }

    /**
     * A null value throws; otherwise the output is always an object with the single "data" key,
     * which is passed to the list delegate even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value_: StationOnAirInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableListOfDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
