/*
 * Helpers over string-keyed maps: appending query pairs, building a where clause, masking values,
 * Gson round trips that turn maps or objects into typed values, a typed parameter lookup that
 * throws missing or invalid parameter errors, and a recursive sort. Apart from hideValues, which
 * rewrites the token map in place, they leave the receiver unchanged and return a new map or
 * value.
 */
package com.obreno.mmx.foundation.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.tools.TokenType
import com.obreno.mmx.foundation.tools.UserSession
import com.obreno.mmx.foundation.tools.jsonadapters.BooleanTypeAdapterFactory
import com.obreno.mmx.foundation.tools.jsonadapters.EnumTypeAdapterFactory
import com.obreno.mmx.foundation.tools.jsonadapters.NullableTypAdapterFactory
import com.obreno.mmx.foundation.tools.jsonadapters.ZonedDateTimeTypeAdapter

import java.lang.reflect.Type
import java.time.ZonedDateTime

/**
 * Adds pairs to Map<String, String>.
 */
internal infix fun Map<String, String>.addValues(values: List<Pair<String, String>>): Map<String, String> = this + values

/**
 * Adds client_id query to Map<String, String>.
 */
internal fun Map<String, String>.addQueries(userSession: UserSession?): Map<String, String> = this addValues listOf(
        Pair("client_id", userSession?.clientId ?: "")
)

/**
 * Transform a Map<String,String> to a String in the format "key1="value1" AND key2="value2" AND key3="value3""
 */
internal fun Map<String, Any?>.toWhereClause(): String {
    val allConditions = StringBuilder("")

    this.map {
        // Each value goes in through its toString form without escaping, so a null value becomes
        // the text null; an empty map yields an empty string, since dropLast on a short string
        // just returns empty.
        allConditions.append("${it.key}=\"${it.value}\" AND ")
    }

    // Remove trailing "AND " characters
    return allConditions.toString().dropLast(4)
}

/**
 * Hides a value as a String in a Map
 */
internal fun Map<String, Any?>.hideValueForKey(key: String): Map<String, Any?> {

    // The copy keeps the receiver unchanged. A String value is replaced by its hidden form; a
    // missing key, a null or a non-String value is stored as an empty string, so the key is always
    // present in the result.
    val resultMap = this.toMutableMap()
    (resultMap[key] as? String)?.hide()?.let {
        resultMap.put(key, it)
    } ?: run {
        resultMap.put(key, "")
    }
    return resultMap
}

/**
 * Hides all token values in place.
 */
internal fun MutableMap<TokenType, String>.hideValues(): MutableMap<TokenType, String> =
        this.apply { replaceAll { _, value -> value.hide() } }

/**
 * Deserializes the map into [T] through a JSON round trip.
 */
@Throws(PIMSError::class)
internal inline fun <reified T : Any> Map<String, Any?>.parse(): T {
    // A fresh Gson with the custom adapters is built on each call. The map is written to JSON and
    // read back as T, and the reified TypeToken keeps T's generic arguments.
    val serializer = GsonBuilder()
            .registerTypeAdapterFactory(NullableTypAdapterFactory())
            .registerTypeAdapterFactory(EnumTypeAdapterFactory)
            .registerTypeAdapterFactory(BooleanTypeAdapterFactory)
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeTypeAdapter())
            .create()

    return serializer.run {
        fromJson(toJson(this@parse), object : TypeToken<T>() {}.type)
    }
}

@Throws(PIMSError::class)
internal inline fun <I: Any, reified O: Any> I?.convert(gson: Gson): O? = gson.run {
    // Unlike parse, this uses the caller's Gson for both directions, and the receiver may be null.
    fromJson(toJson(this@convert), object : TypeToken<O>() {}.type)
}

@Throws(PIMSError::class)
internal fun <T> Any.convertIt(gson: Gson, type : Type) : T? = gson.run {
    // Serializes through the toJson extension rather than the given Gson, which only deserializes
    // into the explicit type.
    fromJson(this@convertIt.toJson(), type)
}

/**
 * Returns the value for [name] as [T], or throws a missing or invalid parameter error.
 */
@Throws(PIMSError::class)
internal inline fun <reified T> Map<String, Any?>?.has(name: String): T {
    // The checks run in order: null, empty or absent gives a missing error, a wrong type gives an
    // invalid error, and a blank String gives a missing error. For example, {"id": 5} read as
    // String is invalid, while {"id": "  "} is missing.
    if (this == null) throw name.toMissingParamError()
    if (this.isEmpty()) throw name.toMissingParamError()
    if (!this.containsKey(name)) throw name.toMissingParamError()
    if (this[name] !is T) throw name.toInvalidParamError()
    if (this[name] is String && (this[name] as String).isBlank()) throw name.toMissingParamError()
    if (this[name] !is T) throw name.toMissingParamError()
    return this[name] as T
}

/**
 * Recursively sorts the map by key, and its lists by the string form of their elements.
 */
internal fun Map<String, Any?>.sort () : Map<String, Any?> {
    // Setting new values for existing keys during the forEach below only replaces values in the
    // sorted map, never adds keys, so the iteration stays valid.
    val resultMap = this.toSortedMap(
            compareBy {
                it
            }
    )

    resultMap.forEach { keyUpMap ->
        when(keyUpMap.value) {
            is Map<*, *> -> {
                resultMap[keyUpMap.key] = (keyUpMap.value as Map<String, Any?>).sort()
            }
            is List<*> -> {

                val listElements = (keyUpMap.value as List<Any?>)
                // Only the first element is inspected; when it is a map, every element is cast to
                // a map and sorted recursively.
                if(listElements.isNotEmpty() &&  listElements[0] is Map<*, *>){
                    val allSortedValuesByKey = arrayListOf<Any>()
                    listElements.forEach { listElements ->

                        allSortedValuesByKey.add((listElements as Map<String, Any?>).sort())
                        if (allSortedValuesByKey.size > 1) {
                            // The list is re-sorted after each add, ordering the sorted maps by
                            // their string form.
                            allSortedValuesByKey.sortWith(compareBy { it.toString() })
                        }

                    }
                    resultMap[keyUpMap.key] = allSortedValuesByKey

                }else{
                    // Other lists are ordered by string form, not by value: [10, 9] stays [10, 9]
                    // because "10" sorts before "9".
                    resultMap[keyUpMap.key] = (keyUpMap.value as List<Any?>).sortedWith(compareBy { it.toString() })
                }

            }
        }
    }

    // Values that are neither maps nor lists are kept unchanged.
    return resultMap
}
