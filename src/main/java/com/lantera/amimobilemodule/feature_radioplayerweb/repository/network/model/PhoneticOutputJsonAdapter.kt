/*
 * Reads and writes PhoneticOutput as a JSON object with the keys id, type, value and exclude. The
 * three text fields share one String delegate, and exclude goes through a List<String> delegate.
 * fromJson accepts keys in any order and ignores unknown ones. It passes every field to the
 * constructor by name, so any field may end up null. toJson always emits all four names in
 * declaration order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PhoneticOutputJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneticOutput>() {
    /**
     * The position of each name is the index that selectName returns and the when in fromJson
     * branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value",
        "exclude")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "exclude")

    override fun toString(): String {
        // Capacity 36 matches the label length: 21 for the prefix, 14 for PhoneticOutput and 1 for
        // the parenthesis.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("PhoneticOutput").append(')')
        }
    }

    override
    fun fromJson(reader: JsonReader): PhoneticOutput {
        reader.beginObject()
        // Each variable starts null and keeps the last value seen for its key, so a missing key
        // yields a null property.
        var id: String? = null
        var type: String? = null
        var value: String? = null
        var exclude: List<String>? = null
        while (reader.hasNext()) {
            // An unmatched name is not consumed by selectName, so the -1 branch must call skipName
            // and then skipValue to stay aligned with the stream.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> type = stringAdapter.fromJson(reader)
                2 -> value = stringAdapter.fromJson(reader)
                3 -> exclude = listOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhoneticOutput(
            id = id,
            type = type,
            value = value,
            exclude = exclude)
    }

    override
    fun toJson(writer: JsonWriter, value_: PhoneticOutput?) {
        // A null argument throws instead of producing JSON null, so nullable use needs the wrapper
        // the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("exclude")
        listOfStringAdapter.toJson(writer, value_.exclude)
        writer.endObject()
    }
}
