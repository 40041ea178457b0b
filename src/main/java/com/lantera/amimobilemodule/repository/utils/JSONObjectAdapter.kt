/*
 * Moshi adapter that converts between JSON objects and org.json JSONObject: it reads through a
 * generic map and writes the object's serialized text.
 */
package com.lantera.amimobilemodule.repository.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import org.json.JSONObject

internal object JSONObjectAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): JSONObject? {
        // Arrays, strings, numbers and JSON null are not maps, so they give null instead of
        // failing.
        return (reader.readJsonValue() as? Map<*, *>)?.let { JSONObject(it) }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: JSONObject?) {
        value?.let {
            writer.value(Buffer().writeUtf8(value.toString()))
        }
    }
}
