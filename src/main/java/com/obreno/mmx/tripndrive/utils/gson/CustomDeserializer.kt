/*
 * Converts a Gson JsonElement tree into plain Kotlin values by recursion in read: arrays become
 * lists, objects become LinkedTreeMap instances keyed by member name, and primitives become
 * Boolean, String, Long or Double. deserialize only casts what read returns.
 */
package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap

import java.lang.reflect.Type

class CustomDeserializer : JsonDeserializer<Map<String, Any>?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, Any>? {
        // A JSON null returns null, while a top-level array or primitive makes this cast throw
        // ClassCastException.
        return read(json) as Map<String, Any>?
    }

    private fun read(json: JsonElement): Any? = when {
        json.isJsonArray -> json.asJsonArray.map { read(it) }
        json.isJsonObject -> json.asJsonObject.entrySet()
            .fold(LinkedTreeMap<String, Any?>()) { map, (key, value) ->
                map[key] = read(value)
                map
            }
        json.isJsonPrimitive -> {
            val jsonPrimitive = json.asJsonPrimitive
            when {
                jsonPrimitive.isBoolean -> jsonPrimitive.asBoolean
                jsonPrimitive.isString -> jsonPrimitive.asString
                // Numbers with a decimal point, an exponent or beyond Long range become Double, all others Long
                jsonPrimitive.isNumber -> jsonPrimitive.asString.let { number ->
                    number.toLongOrNull() ?: number.toDouble()
                }
                else -> null
            }
        }
        else -> null
    }
}
