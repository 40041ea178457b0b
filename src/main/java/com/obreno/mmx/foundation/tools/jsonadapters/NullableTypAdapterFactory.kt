/*
 * Wraps Gson's default adapter for Kotlin classes so that decoding rejects objects whose required
 * fields came back null. Writing goes straight to the delegate. Reading lets the delegate build
 * the object, then checks each Kotlin property and throws a missing-parameter error naming a null
 * one that is non-nullable or of Boolean type. Gson syntax errors are rethrown as an invalid error
 * at the reader's JSON path.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.obreno.mmx.foundation.extensions.toInvalidError
import com.obreno.mmx.foundation.extensions.toMissingParamError
import java.io.IOException
import kotlin.reflect.full.memberProperties

class NullableTypAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val delegateAdapter: TypeAdapter<T> = gson.getDelegateAdapter(this, type)

        // Kotlin puts a kotlin.Metadata annotation on its classes, so this test picks out Kotlin
        // types; returning null makes Gson use another factory for other types.
        val isKotlinClass = type.rawType.declaredAnnotations.any { it.annotationClass.qualifiedName == "kotlin.Metadata" }

        if (!isKotlinClass)
            return null

        return object : TypeAdapter<T>() {
            @Throws(IOException::class)
            override fun write(out: JsonWriter, value: T?) {
                delegateAdapter.write(out, value)
            }

            @Throws(IOException::class)
            override fun read(input: JsonReader): T? {
                try {
                    // A JSON null yields a null result, which skips the property checks.
                    return delegateAdapter.read(input)?.also { mappedObject ->
                        type.rawType.kotlin.memberProperties.forEach {
                            if ((!it.returnType.isMarkedNullable && it.get(mappedObject) == null) || (it.returnType.classifier == Boolean::class && it.get(mappedObject) == null)) {
                                throw it.name.toMissingParamError()
                            }
                        }
                    }
                } catch (ex: JsonSyntaxException) {
                    throw input.path.toInvalidError()
                }
            }
        }
    }
}
