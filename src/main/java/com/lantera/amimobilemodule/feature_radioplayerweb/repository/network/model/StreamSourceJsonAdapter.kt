/*
 * Converts a JSON object with "url" and "mimeValue" keys into a StreamSource and back. fromJson
 * accepts the members in any order, skips unknown keys, and leaves missing keys null. toJson
 * writes url, then mimeValue. One string adapter from Moshi handles both fields.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StreamSourceJsonAdapter(moshi: Moshi) : JsonAdapter<StreamSource>() {
    /**
     * selectName returns a key's position in this list: 0 for url and 1 for mimeValue.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "mimeValue")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * 34 is 21 characters for the prefix, plus 12 for StreamSource, plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("StreamSource").append(')')
    }

    override fun fromJson(reader: JsonReader): StreamSource {
        var url: String? = null
        var mimeValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"mimeValue":"audio/mpeg"} leaves url null and yields
            // StreamSource(null, "audio/mpeg").
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> mimeValue = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StreamSource(
            url = url,
            mimeValue = mimeValue,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StreamSource?) {
        // A null StreamSource is not written as JSON null here; writing one needs nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        // A null url may be left out of the output unless the writer is set to serialize nulls.
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("mimeValue")
        nullableStringAdapter.toJson(writer, value_.mimeValue)
        writer.endObject()
    }
}
