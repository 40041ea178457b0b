package com.obreno.mmx.foundation.tools

import com.google.gson.Gson
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DataSerialization {

    /**
     * Returns null rather than a partial list if reading the array throws JSONException.
     */
    fun <T> toList(type: Class<T>, array: JSONArray): MutableList<T?>? {
        return try {
            val list: MutableList<T?> = mutableListOf()

            for (i in 0 until array.length()) {
                val value = array.get(i)

                if (value is JSONObject) {
                    list.add(asObject(type, value.toString()))
                } else {
                    // Non-object elements are added as they are; the cast is unchecked, so nothing
                    // is converted to T.
                    @Suppress("UNCHECKED_CAST")
                    list.add(value as? T)
                }
            }

            list
        } catch (e: JSONException) {
            PIMSLogger.e(e)
            null
        }
    }

    /**
     * Serializes data object to Json string
     *
     * @param data object to be serialized
     * @return serialized object
     */
    fun <T> asJson(data: T?, gson: Gson): String {
        // Null data serializes as "{}" instead of Gson's "null".
        return if (data == null) "{}" else gson.toJson(data)
    }

    /**
     * Deserialize string data to an object of its type
     *
     * @param data string to be desiarialized
     * @param type type of object to be created
     * @return the deserialized object
     */
    fun <T> asObject(type: Class<T>, data: String?): T? {
        return try {
            // Uses a new default Gson, so settings on the Gson passed to asJson do not apply here.
            Gson().fromJson(data, type)
        } catch (e: JSONException) {
            PIMSLogger.e(e)
            null
        }
    }

    /**
     * Utility function to convert Map object to Json string
     *
     * @param map object to be converted
     * @return string
     */
    fun toJson(map: Map<String, *>, gson: Gson): String {
        // An empty map returns "{}" without calling Gson.
        return if (map.isEmpty()) "{}" else gson.toJson(map)
    }
}
