/*
 * JSON helpers around Gson: fromJson parses with a shared lazily built instance that keeps nulls
 * and complex map keys, while toJson uses a fresh default Gson.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.reflect.KClass

private val gson: Gson by lazy {
    GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .create()
}

// Serialized with a default Gson instance, then round-tripped through UTF-8 bytes
fun Any.toJson() : String = String(Gson().toJson(this).toByteArray(Charsets.UTF_8), Charsets.UTF_8)

/**
 * Needed because this public inline function reads the private gson.
 */
@Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
inline fun <reified T : Any> String?.fromJson(type: KClass<T>): T? = if (isNullOrBlank()) null else try {
    gson.fromJson<T>(this, type.java)
} catch (e: Exception) {
    this.error("fromJson", "error transforming json string to object ${T::class.simpleName} ")
    null
}
