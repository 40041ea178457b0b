/*
 * A Gson adapter for booleans. A JSON null reads as null and writes as null, a boolean token is
 * read and cast to T, and a Boolean value is written as a JSON boolean.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class BooleanTypeAdapter<T> : TypeAdapter<T>() {

    @Throws(IOException::class)
    override fun read(input: JsonReader): T? {
        if (input.peek() === JsonToken.NULL) {
            input.nextNull()
            return null
        }
        // nextBoolean accepts only a true or false token, so a string or a number here throws
        // IllegalStateException.
        return input.nextBoolean() as T
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: T) {
        when (value) {
            null -> out.nullValue()
            is Boolean -> out.value(value)
            else -> out.value("null")
        }
    }
}
