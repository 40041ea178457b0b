/*
 * Maps JSON objects with the keys type and uid to SocialId and back, using one shared String
 * delegate for both fields. fromJson keeps only those two keys and skips any others. toJson writes
 * both in that order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialIdJsonAdapter(moshi: Moshi) : JsonAdapter<SocialId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "uid")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "type")

    override fun toString(): String {
        // Capacity 30 matches the label length: 21 for the prefix, 8 for SocialId and 1 for the
        // parenthesis.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("SocialId").append(')') }
    }

    override
    fun fromJson(reader: JsonReader): SocialId {
        reader.beginObject()
        // Either field stays null if its key is missing; unlike ResultWrapperJsonAdapter, no key
        // is required here.
        var type: String? = null
        var uid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> uid = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SocialId(
            type = type,
            uid = uid)
    }

    override
    fun toJson(writer: JsonWriter, value_: SocialId?) {
        // A null argument throws rather than being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
