/*
 * Reads enum constants from JSON case-insensitively and writes them as lowercased names. The
 * constructor fills two lookup maps once from the enum's constants, and read and write only look
 * values up in them. An input that matches no key throws the error that toInvalidError builds from
 * the reader's path.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.obreno.mmx.foundation.extensions.toInvalidError
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class EnumTypeAdapter<T : Enum<T>>(
    classOfT: Class<T>,
    getSerializedName: (T) -> String = getEnumName
) : TypeAdapter<T>() {

    private val nameToConstant: MutableMap<String, T> = HashMap()
    private val constantToName: MutableMap<T, String> = HashMap()

    companion object {
        val getEnumName: (Enum<*>) -> String = { value -> value.name }
    }

    init {
        for (constant in classOfT.enumConstants!!) {
            // Keys are lowercased with the default locale, and read lowercases its input with the
            // same locale, so the two always agree.
            val name = getSerializedName(constant).lowercase(Locale.getDefault())
            nameToConstant[name] = constant
            // The ordinal is stored as text too. A quoted "0" or a bare number 0 both read back as
            // the first constant, because nextString returns numbers as strings.
            nameToConstant[constant.ordinal.toString()] = constant
            constantToName[constant] = name
        }
    }

    @Throws(IOException::class)
    override fun read(input: JsonReader): T? {
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        val nameAsString: String = input.nextString().lowercase(Locale.getDefault())
        return nameToConstant[nameAsString] ?: throw input.path.toInvalidError()
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: T?) {
        out.value(if (value != null) constantToName[value]?.lowercase(Locale.getDefault()) else null)
    }
}
