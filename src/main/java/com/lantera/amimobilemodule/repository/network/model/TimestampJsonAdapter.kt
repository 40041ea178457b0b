/*
 * Reads and writes Timestamp as JSON for Moshi, which finds it through the @JsonClass annotation
 * on Timestamp. fromJson matches each key against options and reads the value with one shared long
 * adapter into a nullable local. It builds the Timestamp only after the object closes. toJson
 * writes the three fields in a fixed order.
 */
package com.lantera.amimobilemodule.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class TimestampJsonAdapter(moshi: Moshi) : JsonAdapter<Timestamp>() {
    /**
     * selectName returns the index of a name in this list (0, 1 or 2) and returns -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appListVersion", "configVersion", "labelsVersion")
    /**
     * One primitive long adapter reads and writes all three fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "appListVersion")

    /**
     * The capacity of 31 exactly fits the 31 characters of "GeneratedJsonAdapter(Timestamp)".
     */
    override fun toString(): String = StringBuilder(31).run {
        append("GeneratedJsonAdapter(").append("Timestamp").append(')')
        toString()
    }


    override fun fromJson(reader: JsonReader): Timestamp {
        // Nullable locals tell an absent key apart from a read value. If a key appears twice, the
        // last value wins.
        var appListVersion: Long? = null
        var configVersion: Long? = null
        var labelsVersion: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a field fails immediately instead of being stored.
                    appListVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appListVersion",
                        "appListVersion",
                        reader
                    )
                }
                1 -> {
                    configVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "configVersion",
                        "configVersion",
                        reader
                    )
                }
                2 -> {
                    labelsVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "labelsVersion",
                        "labelsVersion",
                        reader
                    )
                }
                -1 -> {
                    // After -1 the name has not been consumed, so both the name and its value are
                    // skipped. For example,
                    // {"appListVersion":3,"configVersion":5,"labelsVersion":7,"extra":1} yields
                    // Timestamp(3, 5, 7).
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that never appeared in the object throws a missing-property error here, so
        // partial objects are rejected.
        return Timestamp(
            appListVersion ?: throw Util.missingProperty("appListVersion", "appListVersion", reader),
            configVersion ?: throw Util.missingProperty("configVersion", "configVersion", reader),
            labelsVersion ?: throw Util.missingProperty("labelsVersion", "labelsVersion", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Timestamp?
    ) {
        // A null value throws instead of writing JSON null; nullable values need the adapter
        // wrapped in nullSafe().
        val timestamp = Objects.requireNonNull<Timestamp>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("appListVersion")
        longAdapter.toJson(writer, timestamp.appListVersion)
        writer.name("configVersion")
        longAdapter.toJson(writer, timestamp.configVersion)
        writer.name("labelsVersion")
        longAdapter.toJson(writer, timestamp.labelsVersion)
        writer.endObject()
    }
}
