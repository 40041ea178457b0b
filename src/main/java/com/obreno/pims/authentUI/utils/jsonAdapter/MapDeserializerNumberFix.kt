/*
 * Turns a Gson JSON tree into plain Kotlin values so that numbers keep a narrow type. deserialize
 * passes the element to read. read recurses, turning arrays into ArrayLists and objects into
 * LinkedTreeMaps, and keeps booleans and strings as they are. Numbers go through
 * transformStringToNumber, and JSON null becomes null.
 */
package com.obreno.pims.authentUI.utils.jsonAdapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import java.lang.reflect.Type

class MapDeserializerNumberFix : JsonDeserializer<Map<String, *>?> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Map<String, *>? {
        // A top level that is not an object, such as an array or a bare number, gives an empty map
        // instead of null.
        return read(json) as? Map<String, *> ?: mapOf<String, Any?>()
    }

    private fun read(json: JsonElement): Any? {
        return when {
            json.isJsonArray -> {
                val list = ArrayList<Any?>()
                for (e in json.asJsonArray)  {
                    list.add(read(e))
                }
                list
            }
            json.isJsonObject -> {
                // LinkedTreeMap keeps the object's keys in their JSON order.
                val map = LinkedTreeMap<String, Any?>()
                for ((key, value) in json.asJsonObject.entrySet()) {
                    map.put(key, read(value))
                }
                map
            }
            json.isJsonPrimitive -> {
                val prim = json.asJsonPrimitive
                when {
                    prim.isBoolean -> {
                        prim.asBoolean
                    }
                    prim.isString -> {
                        prim.asString
                    }
                    prim.isNumber -> {
                        // The number's text is parsed again so that the narrowest fitting type can
                        // be chosen, for example 7 comes back as Int 7.
                        prim.asString.transformStringToNumber()
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Tries Int, then Long, then Float, then Double. For example, "42" becomes Int 42,
     * "3000000000" becomes Long, and "0.5" becomes Float, not Double. A Float is kept only when
     * it reads as the same number as a Double, so "3.14159265358979" becomes Double.
     */
    private fun String.transformStringToNumber(): Any?{
        return this.toIntOrNull()?:
                this.toLongOrNull()?:
                this.toFloatOrNull()?.takeIf { it.toString() == this.toDoubleOrNull().toString() }?:
                this.toDoubleOrNull()
    }
}
