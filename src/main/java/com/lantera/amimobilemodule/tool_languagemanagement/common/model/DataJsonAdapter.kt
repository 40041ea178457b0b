/*
 * Converts Data to and from JSON. fromJson reads one object and decodes its "default" member
 * through a nested-map adapter obtained from Moshi. toJson writes that member back under the same
 * key. The options table and the map adapter are built once per adapter instance and reused on
 * every call, so an instance can serve many reads and writes.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    /**
     * Index 0 is "default"; selectName returns that index on a match and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("default")

    private val nullableMapOfStringMapOfStringStringAdapter:
            JsonAdapter<Map<String, Map<String, String>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
            emptySet(), "language2KeyValueMap")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }

    override fun fromJson(reader: JsonReader): Data {
        // Stays null when "default" is absent, so the resulting Data carries a null map.
        var language2KeyValueMap: Map<String, Map<String, String>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If "default" appears more than once, the last value overwrites the earlier ones.
                0 -> language2KeyValueMap =
                        this.nullableMapOfStringMapOfStringStringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader positioned at the next
                    // member.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return Data(
            language2KeyValueMap = language2KeyValueMap
        )
    }

    override fun toJson(writer: JsonWriter, value_: Data?) {
        // A null Data is rejected rather than written as JSON null; the adapter must be wrapped
        // with nullSafe() for that.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("default")
        // The key is named before delegating, so the nested adapter writes the map value, or
        // handles a null map itself.
        this.nullableMapOfStringMapOfStringStringAdapter.toJson(writer, value_.language2KeyValueMap)
        writer.endObject()
    }
}
