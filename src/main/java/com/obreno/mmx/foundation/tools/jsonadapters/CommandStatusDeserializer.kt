/*
 * Maps a JSON string to the CommandStatus constant whose name matches it exactly, which is the
 * form CommandStatusSerializer writes. Any element that is not a string primitive gives null.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.foundation.tools.CommandStatus
import java.lang.reflect.Type

class CommandStatusDeserializer : JsonDeserializer<CommandStatus> {

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): CommandStatus? {
        return if (json.isJsonPrimitive) {
            val value = json.asJsonPrimitive
            if (value.isString) {
                // valueOf is case-sensitive and throws IllegalArgumentException for a name that
                // matches no constant, rather than returning null.
                CommandStatus.valueOf(value.asString)
            } else null
        } else null
    }
}
