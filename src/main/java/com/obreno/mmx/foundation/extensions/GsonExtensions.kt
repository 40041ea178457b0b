/*
 * Prepares JSON for OkHttp. A string becomes a request body of its UTF-8 bytes typed
 * "application/json", and any object becomes JSON through a new default Gson, without the command
 * settings.
 */
package com.obreno.mmx.foundation.extensions

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.text.Charsets

fun String.toRequestBody(): RequestBody {
    this.toByteArray(Charsets.UTF_8).also {
        return it.toRequestBody(
            "application/json".toMediaType()
        )
    }
}

fun Any.toJson(): String {
    Gson().toJson(this).also {
        return it.toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8)
    }
}
