package com.obreno.mmx.carKey.utils.extensions

import com.google.gson.Gson

/**
 * Serializes any object with Gson, e.g. an error body or an exception for an error message.
 */
internal fun Any.toJson(): String = Gson().toJson(this)
