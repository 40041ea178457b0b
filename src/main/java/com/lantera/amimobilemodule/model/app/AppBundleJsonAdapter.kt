/*
 * Reads and writes AppBundle as a JSON object whose only known field, "default", holds a map of
 * string keys to AppChoice. Encoding the map itself is handed to an adapter that Moshi supplies at
 * construction. Reading fails if that field is missing or null, and other fields are ignored.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppBundleJsonAdapter(moshi: Moshi) : JsonAdapter<AppBundle>() {
    /**
     * Index 0 from selectName stands for "default", the only name listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("default")
    private val mapOfStringAppChoiceAdapter: JsonAdapter<Map<String, AppChoice>> = moshi.adapter(
        Types.newParameterizedType(MutableMap::class.java, String::class.java, AppChoice::class.java),
        emptySet(),
        "language2KeyValueMap"
    )

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("AppBundle").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AppBundle {
        var language2KeyValueMap: Map<String, AppChoice>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, so unknown fields are skipped
            // rather than breaking the parse.
            when (reader.selectName(options)) {
                0 -> {
                    language2KeyValueMap = mapOfStringAppChoiceAdapter.fromJson(reader)
                    if (language2KeyValueMap == null)
                        throw Util.unexpectedNull("language2KeyValueMap", "default", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If no "default" field appeared, the variable is still null here and a missing-property
        // error is thrown.
        return AppBundle(
            language2KeyValueMap ?: throw Util.missingProperty("language2KeyValueMap", "default", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AppBundle?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default")
        mapOfStringAppChoiceAdapter.toJson(writer, value_.language2KeyValueMap)
        writer.endObject()
    }
}
