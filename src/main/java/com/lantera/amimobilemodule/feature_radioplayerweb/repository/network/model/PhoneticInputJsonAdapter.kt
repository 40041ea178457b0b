/*
 * Converts between JSON objects and PhoneticInput values through Moshi. It uses a String delegate
 * for id, type and value and a List<String> delegate for exclude. fromJson walks the object's keys
 * once and matches each against a fixed option table, then builds the result from whatever it
 * found. toJson writes the same four keys in a fixed order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PhoneticInputJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneticInput>() {
    /**
     * The index order here sets the branches in fromJson: 0 is id, 1 is type, 2 is value, 3 is
     * exclude.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value",
        "exclude")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "exclude")

    override fun toString(): String {
        // Capacity 35 is the label's exact length: 21 prefix characters, 13 for the model name and
        // 1 for the closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("PhoneticInput").append(')')
        }
    }

    override
    fun fromJson(reader: JsonReader): PhoneticInput {
        reader.beginObject()
        // A key absent from the JSON leaves its variable null, and a repeated key overwrites the
        // earlier value.
        var id: String? = null
        var type: String? = null
        var value: String? = null
        var exclude: List<String>? = null
        while (reader.hasNext()) {
            // selectName consumes a matched name, but for an unmatched one it returns -1 and
            // leaves the name unread, which is why that branch skips the name before the value.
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
        return PhoneticInput(
            id,
            type,
            value,
            exclude)
    }

    override
    fun toJson(writer: JsonWriter, value_: PhoneticInput?) {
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
