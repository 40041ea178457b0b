/*
 * Reads and writes an AppChoice as a JSON object holding two app lists, navigation and music. Both
 * keys share one list adapter built from the Moshi instance. fromJson accepts the keys in any
 * order and checks for missing ones only after the object is closed, while toJson always writes
 * navigation before music.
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
 * JSON Adapter overridden for AppChoice
 */
class AppChoiceJsonAdapter(moshi: Moshi) : JsonAdapter<AppChoice>() {

    /**
     * Index order matters: selectName returns 0 for navigation and 1 for music, and the when
     * branches in fromJson rely on those numbers.
     */
    private val options = JsonReader.Options.of("navigation", "music")

    /**
     * A single list adapter serves both keys.
     */
    private val appListAdapter: JsonAdapter<List<App>> =
                        moshi.adapter(Types.newParameterizedType(List::class.java, App::class.java),
                                                emptySet(), "navigation")

    /**
     * The capacity 31 equals the length of GeneratedJsonAdapter(AppChoice).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("AppChoice").append(')')
    }

    override fun fromJson(reader: JsonReader): AppChoice {
        var navigation: List<com.lantera.amimobilemodule.model.app.App>? = null
        var music: List<com.lantera.amimobilemodule.model.app.App>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, while a repeated key simply overwrites the
                // earlier list.
                0 -> navigation = appListAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("navigation", "navigation", reader)
                1 -> music = appListAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("music", "music", reader)
                -1 -> {
                    // Unknown keys are dropped with their values, so extra fields in the payload
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null and fails here with a
        // missing-property error.
        return AppChoice(
                navigation = navigation ?: throw Util.missingProperty("navigation", "navigation", reader),
                music = music ?: throw Util.missingProperty("music", "music", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppChoice?) {
        // A null value throws instead of being written as JSON null.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        value!!
        writer.beginObject()
        writer.name("navigation")
        appListAdapter.toJson(writer, value.navigation)
        writer.name("music")
        appListAdapter.toJson(writer, value.music)
        writer.endObject()
    }
}
