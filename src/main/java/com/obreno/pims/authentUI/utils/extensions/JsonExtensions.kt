/*
 * JSON helpers: a configured Gson built lazily on first use, plain Gson serialization for any
 * object and for authorization responses, and null-tolerant parsing of stored AuthState strings.
 */
package com.obreno.pims.authentUI.utils.extensions

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.pims.authentUI.utils.jsonAdapter.AndroidExclusionStrategy
import com.obreno.pims.authentUI.utils.jsonAdapter.MapDeserializerNumberFix
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationResponse
import org.json.JSONException

/**
 * Registers MapDeserializerNumberFix for Map<String, Any?>, applies AndroidExclusionStrategy in
 * both directions, and writes null fields instead of omitting them.
 */
private val internalGson by lazy {
    GsonBuilder()
        .registerTypeAdapter(
            object : TypeToken<Map<String, Any?>>() {}.type,
            MapDeserializerNumberFix()
        )
        .setPrettyPrinting()
        .enableComplexMapKeySerialization()
        .addDeserializationExclusionStrategy(AndroidExclusionStrategy())
        .addSerializationExclusionStrategy(AndroidExclusionStrategy())
        .serializeNulls()
        .create()
}

fun Any.toJson(): String {
    val json = Gson().toJson(this)
    return String(json.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
}

fun AuthorizationResponse?.asJson(): String =
    (this?.let { Gson().toJson(this) } ?: "{}")

/**
 * Null, empty or malformed input all yield null, so callers treat an unreadable state the same as
 * no state.
 */
fun String?.toAuthState(): AuthState? =
    if (!TextUtils.isEmpty(this) && this != null) {
        try {
            AuthState.jsonDeserialize(this)
        } catch (e: JSONException) {
            null
        }
    } else {
        null
    }
