/*
 * Resolves a JSON string to a CommandType by passing the raw text to valueOf. Any element that is
 * not a string primitive gives null.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.foundation.tools.CommandType
import java.lang.reflect.Type

class CommandTypeDeserializer : JsonDeserializer<CommandType> {

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): CommandType? {
        return if (json.isJsonPrimitive) {
            val value = json.asJsonPrimitive
            if (value.isString) {
                // valueOf matches the exact, case-sensitive name and throws
                // IllegalArgumentException for text that matches no constant.
                CommandType.valueOf(value.asString)
            } else null
        } else null
    }
}
