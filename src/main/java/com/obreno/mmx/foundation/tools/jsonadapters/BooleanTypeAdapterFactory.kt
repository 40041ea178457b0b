/*
 * Gives Gson a BooleanTypeAdapter for the primitive boolean type and for the boxed
 * java.lang.Boolean type. It returns null for every other type, so Gson moves on to its other
 * factories.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

object BooleanTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        val rawType = typeToken.rawType.toString()
        // The exact match covers both forms and nothing else.
        return if (rawType == "boolean" || rawType == "class java.lang.Boolean") {
            BooleanTypeAdapter()
        } else {
            null
        }
    }
}
