/*
 * Maps NetworkApp to and from a JSON object. "platform" and "name" are required non-null strings,
 * while "packageName" and "playStoreIcon" are optional. The JSON key "playStoreIcon" is bound to
 * the icon property. A strict string adapter reads the required fields and a nullable one reads
 * the optional fields. Unknown keys are skipped, and a missing or null required field throws only
 * after or during the read, as the comments below describe.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkAppJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkApp>() {

    /**
     * Index order matters: fromJson maps 0 to platform, 1 to name, 2 to packageName and 3 to icon.
     */
    private val options = JsonReader.Options.of(
        "platform",
        "name",
        "packageName",
        "playStoreIcon"
    )

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "platform")

    /**
     * This adapter returns null for a JSON null, so optional fields pass through without an error.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "packageName")

    override fun toString(): String = "GeneratedJsonAdapter(NetworkApp)"

    override fun fromJson(reader: JsonReader): NetworkApp {
        var platform: String? = null
        var name: String? = null
        var packageName: String? = null
        var icon: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    platform = stringAdapter.fromJson(reader)
                    if (platform == null) {
                        // A present but null "platform" fails here, before any later keys are
                        // read.
                        throw Util.unexpectedNull("platform", "platform", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                // A missing key and an explicit null both leave packageName null, and neither
                // throws.
                2 -> packageName = nullableStringAdapter.fromJson(reader)
                // The value read under "playStoreIcon" is stored in icon.
                3 -> icon = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked only after the whole object has been consumed.
        return NetworkApp(
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            packageName = packageName,
            icon = icon
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkApp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        // The icon property is written back under the same "playStoreIcon" key it is read from.
        writer.name("playStoreIcon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }
}
