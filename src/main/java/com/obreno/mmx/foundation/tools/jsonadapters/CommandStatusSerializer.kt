/*
 * Writes a CommandStatus as a JSON string of its name, the form that CommandStatusDeserializer
 * reads back. A null value becomes an empty string.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obreno.mmx.foundation.tools.CommandStatus
import java.lang.reflect.Type

class CommandStatusSerializer : JsonSerializer<CommandStatus> {

    override fun serialize(src: CommandStatus?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src?.name ?: "")
    }
}
