/*
 * Converts NetworkAppChoice to and from a JSON object holding two required arrays, "navigation"
 * and "music", each a list of NetworkApp. Both fields share one list adapter taken from Moshi.
 * fromJson accepts the keys in any order, skips unknown keys, and builds the object only after the
 * closing brace, throwing if either list is null or absent. toJson writes both keys in a fixed
 * order and rejects a null value.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NetworkAppChoiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkAppChoice>() {

    /**
     * selectName returns the index into this list: 0 for "navigation", 1 for "music", -1 for any
     * other key.
     */
    private val options = JsonReader.Options.of("navigation", "music")

    /**
     * A single adapter serves both fields because both have the type List<NetworkApp>.
     */
    private val listOfNetworkAppAdapter =
        moshi.adapter<List<NetworkApp>>(Types.newParameterizedType(List::class.java, NetworkApp::class.java), emptySet(), "navigation")

    override fun toString(): String = "GeneratedJsonAdapter(NetworkAppChoice)"

    override fun fromJson(reader: JsonReader): NetworkAppChoice {
        // Null here means the key has not been seen yet; if a key appears twice, the last value
        // wins.
        var navigation: List<NetworkApp>? = null
        var music: List<NetworkApp>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    navigation = listOfNetworkAppAdapter.fromJson(reader)
                    if (navigation == null) {
                        // An explicit JSON null is rejected here; a key that never appears is
                        // reported after the loop instead.
                        throw Util.unexpectedNull("navigation", "navigation", reader)
                    }
                }
                1 -> {
                    music = listOfNetworkAppAdapter.fromJson(reader)
                    if (music == null) {
                        throw Util.unexpectedNull("music", "music", reader)
                    }
                }
                -1 -> {
                    // Both the name and its value must be consumed, or the next hasNext or
                    // selectName would read the skipped value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Runs after endObject, so a missing key is reported only once the whole object has been
        // read.
        return NetworkAppChoice(
            navigation = navigation ?: throw Util.missingProperty("navigation", "navigation", reader),
            music = music ?: throw Util.missingProperty("music", "music", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkAppChoice?) {
        if (value_ == null) {
            // Callers that may hold null must use nullSafe(), which handles null before this
            // method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("navigation")
        listOfNetworkAppAdapter.toJson(writer, value_.navigation)
        writer.name("music")
        listOfNetworkAppAdapter.toJson(writer, value_.music)
        writer.endObject()
    }
}
