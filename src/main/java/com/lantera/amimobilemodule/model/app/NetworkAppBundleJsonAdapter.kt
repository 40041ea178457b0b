/*
 * Reads and writes a NetworkAppBundle whose only property, language2KeyValueMap, travels under the
 * JSON key default. The value type is resolved through the Moshi instance as a map from strings to
 * NetworkAppChoice. fromJson skips every other key and requires default to be present and
 * non-null.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * JSON Adapter overridden for AppBundle
 */
class NetworkAppBundleJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkAppBundle>() {

    /**
     * Index 0 is the default key, and every other key yields -1.
     */
    private val options = JsonReader.Options.of("default")

    private val mapAdapter: JsonAdapter<Map<String, NetworkAppChoice>> =
                            moshi.adapter(
                                Types.newParameterizedType(
                                                Map::class.java,
                                        String::class.java,
                                         NetworkAppChoice::class.java),
                                         emptySet(),
                                                "language2KeyValueMap")

    /**
     * The capacity 38 equals the length of GeneratedJsonAdapter(NetworkAppBundle).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("NetworkAppBundle").append(')')
    }

    override fun fromJson(reader: JsonReader): NetworkAppBundle {
        var language2KeyValueMap: Map<String, NetworkAppChoice>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error message names both the Kotlin property and the JSON key default.
                0 -> language2KeyValueMap = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "language2KeyValueMap","default", reader)
                -1 -> {
                    // Top-level keys other than default are discarded together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without default, such as {}, fails here.
        return NetworkAppBundle(language2KeyValueMap = language2KeyValueMap ?: throw Util.missingProperty(
                                        "language2KeyValueMap","default", reader ))
    }

    override fun toJson(writer: JsonWriter, value: NetworkAppBundle?) {
        // A null bundle throws here, so writing null needs a nullSafe wrapper.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        value!!
        writer.beginObject()
        writer.name("default")
        mapAdapter.toJson(writer, value.language2KeyValueMap)
        writer.endObject()
    }
}
