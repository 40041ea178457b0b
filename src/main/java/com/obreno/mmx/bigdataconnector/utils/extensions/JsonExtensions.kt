package com.obreno.mmx.bigdataconnector.utils.extensions

import com.google.gson.Gson

/**
 * Returns a JSON string representation of the instance.
 */
internal fun Any.toJson(): String = String(Gson().toJson(this).toByteArray(Charsets.UTF_8), Charsets.UTF_8)
