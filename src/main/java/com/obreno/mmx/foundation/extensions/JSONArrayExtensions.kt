package com.obreno.mmx.foundation.extensions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sets all child objects fields defined by [nullableFields] to a null value.
 *
 * @param nullableFields List of field keys that should be nullified, e.g. ["user_id", "client_id"]
 *
 * @return String containing the json array of objects with nullified fields
 */
@Throws(JSONException::class)
internal fun JSONArray.setNullableFiled(nullableFields: List<String>) = this.let { array ->
    val times = array.length()
    // The do-while body runs before its test, so this guard keeps an empty array from reaching
    // getJSONObject(0), which would throw.
    if (times > 0) {
        var count = 0
        do {
            val currentJsonObject = array.getJSONObject(count)
            nullableFields.forEach {
                currentJsonObject.put(it, JSONObject.NULL)
            }
        } while (++count < times)
    }
    return@let array.toString()
}
