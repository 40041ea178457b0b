/*
 * Writes a CommandName as a JSON string holding its name. A null value becomes an empty string, so
 * this method never emits a JSON null.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obreno.mmx.foundation.tools.CommandName
import java.lang.reflect.Type

class CommandNameSerializer : JsonSerializer<CommandName> {

    override fun serialize(src: CommandName?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src?.name ?: "")
    }
}
