/*
 * Rejects a parsed Kotlin object whose non-nullable properties came out null. create takes the
 * adapter Gson would use without this factory and wraps it only when the raw type carries the
 * kotlin.Metadata annotation. For any other type it returns null, so Gson moves on to its other
 * factories. Writing goes straight through to the delegate.
 */
package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class NullableTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so the wrapper never ends up calling itself.
        val delegate = gson.getDelegateAdapter(this, type)
        // Only Kotlin classes are checked for null values in non-nullable members
        return type.rawType.declaredAnnotations
            .any { it.annotationClass.qualifiedName == "kotlin.Metadata" }
            .takeIf { it }
            ?.let {
                object : TypeAdapter<T>() {
                    override fun write(out: JsonWriter, value: T) {
                        delegate.write(out, value)
                    }

                    override fun read(input: JsonReader): T? {
                        val result = delegate.read(input)
                        if (result != null) {
                            Reflection.createKotlinClass(type.rawType).memberProperties.forEach {
                                it.isAccessible = true
                                // Gson can fill fields without running the Kotlin constructor, so
                                // a key missing from the JSON can leave a non-nullable property
                                // null. isAccessible lets get read private properties too.
                                if (!it.returnType.isMarkedNullable && it.get(result) == null) {
                                    throw JsonParseException("Value of non-nullable member [${it.name}] cannot be null")
                                }
                            }
                        }
                        return result
                    }
                }
            }
    }
}
