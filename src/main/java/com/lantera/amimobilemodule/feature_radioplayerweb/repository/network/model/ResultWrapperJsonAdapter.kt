/*
 * Reads and writes ResultWrapper<T> as a JSON object with the keys meta and data. The element type
 * of data comes from the single Type passed in. The constructor checks the argument count first,
 * then builds a Meta delegate and a List delegate for that element type. fromJson requires both
 * keys with non-null values, and toJson writes them in the order meta, then data.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ResultWrapperJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<ResultWrapper<T>>() {
    /**
     * This check runs before the property initializers below, so an empty types array fails here
     * with a clear message instead of on types[0]. For example, with two types the message ends
     * with "received 2".
     */
    init {
        if (types.size != 1) {
            val message: String = StringBuilder().apply { append("TypeVariable mismatch: Expecting ").append(1).append(" type for generic type variables [").append("T").append("], but received ").append(types.size) }.toString()
            throw IllegalArgumentException(message.toString())
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data")
    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "meta")
    private val listOfTAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "data")

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("ResultWrapper").append(')') }
    }

    override
    fun fromJson(reader: JsonReader): ResultWrapper<T> {
        reader.beginObject()
        var meta: Meta? = null
        var data: List<T>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws unexpectedNull here, while a key
                // that never appears is caught after the loop by missingProperty.
                0 -> meta = metaAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("meta", "meta", reader)
                1 -> data = listOfTAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are non-null, so construction happens only after the loop has seen each
        // key at least once.
        return ResultWrapper<T>(
            meta = meta ?:
            throw Util.missingProperty("meta", "meta", reader),
            data = data ?:
            throw Util.missingProperty("data_", "data", reader)
        )
    }

    override
    fun toJson(writer: JsonWriter, value_: ResultWrapper<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("data")
        listOfTAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
