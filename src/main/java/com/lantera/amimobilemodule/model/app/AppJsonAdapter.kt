/*
 * Converts an App to and from a JSON object with the keys name, packageName and icon. The required
 * strings go through a non-null string adapter and icon through a nullable one. fromJson accepts
 * the keys in any order, skips unknown ones and checks the required fields after the object ends.
 * toJson writes all three names in a fixed order.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * JSON Adapter overridden for App
 */
class AppJsonAdapter(moshi: Moshi) : JsonAdapter<App>() {

    /**
     * Option indexes 0, 1 and 2 map to name, packageName and icon in the when branches below.
     */
    private val options = JsonReader.Options.of("name", "packageName", "icon")

    private val stringAdapter: JsonAdapter<String> =
                                    moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * This separate nullable adapter lets icon be null in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
                                    moshi.adapter(String::class.java, emptySet(), "icon")

    /**
     * The capacity 25 equals the length of GeneratedJsonAdapter(App).
     */
    override fun toString(): String = buildString(25){
        append("GeneratedJsonAdapter(")
        append("App").append(')')
    }

    override fun fromJson(reader: JsonReader): App {
        var name: String? = null
        var packageName: String? = null
        var icon: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                         ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> packageName = stringAdapter.fromJson(reader)
                         ?: throw Util.unexpectedNull("packageName", "packageName", reader)
                // There is no null check here, so an explicit null and an absent icon both leave
                // icon null.
                2 -> icon = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"A"} fails here on the missing packageName, while
        // {"name":"A","packageName":"p"} yields an App with a null icon.
        return App(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
            icon = icon
        )
    }

    override fun toJson(writer: JsonWriter, value: App?) {
        // Null input throws rather than being written as JSON null.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        value!!
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("packageName")
        stringAdapter.toJson(writer, value.packageName)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }
}
