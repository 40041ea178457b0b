/*
 * Writes a CommandType as a JSON string taken from its type property rather than its name. A null
 * value becomes an empty string.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obreno.mmx.foundation.tools.CommandType
import java.lang.reflect.Type

class CommandTypeSerializer : JsonSerializer<CommandType> {

    override fun serialize(src: CommandType?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src?.type ?: "")
    }
}
