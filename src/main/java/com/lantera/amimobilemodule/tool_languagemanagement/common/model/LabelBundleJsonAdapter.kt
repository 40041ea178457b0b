/*
 * Reads and writes LabelBundle JSON, decoding "data" with Moshi's Data adapter and "version" as a
 * boxed Int. fromJson records in a bitmask which keys appeared. When both keys appeared it calls
 * the primary constructor. Otherwise it calls a reflective constructor that takes the mask, so
 * absent fields get LabelBundle's defaults. That constructor is looked up once and then cached in
 * a volatile field for later calls.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LabelBundleJsonAdapter(moshi: Moshi) : JsonAdapter<LabelBundle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "version")

    private val nullableDataAdapter: JsonAdapter<Data?> =
        moshi.adapter(Data::class.java, emptySet(), "data")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("LabelBundle").append(')')
    }

    override fun fromJson(reader: JsonReader): LabelBundle {
        var data: Data? = null
        // Starts as null, not -1; the -1 default only applies through the mask path when the key
        // is missing.
        var version: Int? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.nullableDataAdapter.fromJson(reader)
                    // Bit 0 stands for "data".
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    version = this.nullableIntAdapter.fromJson(reader)
                    // Bit 1 stands for "version".
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, meaning both keys appeared. An explicit JSON null
        // still counts as present, so "version": null yields null rather than -1.
        return if (mask == -4) {
            LabelBundle(
                data = data,
                version = version
            )
        } else {
            // Missing fields fall back to the defaults via the synthetic constructor
            val localConstructor: Constructor<LabelBundle> = this.constructorRef ?:
            LabelBundle::class.java.getDeclaredConstructor(Data::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: JSON with only "version": 3 clears bit 1 alone, giving mask -3. The
            // still-set bit 0 makes the constructor use the default null for data. The trailing
            // null fills the marker parameter.
            localConstructor.newInstance(data, version, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LabelBundle?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        this.nullableDataAdapter.toJson(writer, value_.data)
        writer.name("version")
        this.nullableIntAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LabelBundle>? = null
}
