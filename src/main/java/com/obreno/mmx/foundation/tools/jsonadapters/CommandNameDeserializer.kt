/*
 * Turns a JSON string primitive into a CommandName that wraps that text. Numbers, booleans,
 * objects and arrays all give null instead of an error, because only a primitive that is a string
 * passes both checks.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.foundation.tools.CommandName
import java.lang.reflect.Type

class CommandNameDeserializer : JsonDeserializer<CommandName> {

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): CommandName? {
        return if (json.isJsonPrimitive) {
            val value = json.asJsonPrimitive
            if (value.isString) {
                CommandName(value.asString)
            } else null
        } else null
    }
}
