/*
 * Collects key/value pairs into one org.json JSONObject, picking the put call from each value's
 * runtime type, and renders it through toString. A nested JsonBuilder is stored as its inner
 * JSONObject, not copied, so anything later added to the child also shows up in the parent.
 */
package com.obreno.pims.authentUI.utils

import org.json.JSONArray
import org.json.JSONObject

class JsonBuilder() {

    private var json = JSONObject()

    constructor(vararg pairs: Pair<String, Any?>) : this() {
        add(*pairs)
    }

    fun add(vararg pairs: Pair<String, Any?>) {
        for ((key, value) in pairs) {
            // Values of any type not listed, null included, reach put(key, null), which removes
            // the key instead of storing JSON null.
            when (value) {
                is Boolean -> json.put(key, value)
                is Number -> add(key, value)
                is String -> json.put(key, value)
                is JsonBuilder -> json.put(key, value.json)
                is Array<*> -> add(key, value)
                is JSONObject -> json.put(key, value)
                is JSONArray -> json.put(key, value)
                else -> json.put(key, null)
            }
        }
    }

    fun add(key: String, value: Number): JsonBuilder {
        // Only these four number types are stored; any other Number subclass adds nothing for the
        // key.
        when (value) {
            is Int -> json.put(key, value)
            is Long -> json.put(key, value)
            is Float -> json.put(key, value)
            is Double -> json.put(key, value)
        }
        return this
    }

    fun <T> add(key: String, items: Array<out T>): JsonBuilder {
        val array = JSONArray()
        items.forEach {
            when (it) {
                is String, is Long, is Int, is Boolean -> array.put(it)
                is JsonBuilder -> array.put(it.json)
                else -> try {
                    array.put(it)
                } catch (_: Exception) {
                }
            }
        }
        json.put(key, array)
        return this
    }

    override fun toString(): String = json.toString()
}
