package com.obreno.pims.core.tools.extensions

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.errors.PIMSError

/**
 * Built lazily on first use; one Gson instance is shared by all calls because Gson is thread-safe.
 * A Context among the values (the O2X subscription passes its Activity) is written by its name.
 */
private val internalGson by lazy {
    GsonBuilder().registerTypeHierarchyAdapter(Context::class.java, JsonSerializer<Context> { context, _, _ -> JsonPrimitive(context.toString()) }).create()
}
private val commandExposeGson by lazy { GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() }

/**
 * Null, blank or unparseable JSON gives an empty map instead of throwing; Gson reads JSON numbers
 * here as Double, so 3 comes back as 3.0.
 */
fun String?.asMap(): Map<String, Any> = if (isNullOrBlank()) {
    emptyMap()
} else {
    try {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        internalGson.fromJson(this, type)
    } catch (ignored: JsonParseException) {
        emptyMap()
    }
}

/**
 * A null or empty map becomes "{}" rather than "null".
 */
fun Map<String, Any?>?.asJson(): String = if (isNullOrEmpty()) "{}" else internalGson.toJson(this)

fun Command?.asJson(): String = this?.run {
    internalGson.toJson(this)
} ?: "{}"

/**
 * The command as its caller receives it (name, status, transactionId, sdkVersion, error, result);
 * a null command gives an empty map.
 */
fun Command?.asMap(): Map<String, Any> = this?.asExposedMap()?.filterNotNullValues() ?: hashMapOf()

fun Command?.asExposedJson(): String = this?.run {
    commandExposeGson.toJson(this)
} ?: "{}"

fun Command?.asExposedMap(): Map<String, Any?> = this?.run {
    hashMapOf(
        "name" to name.name,
        "status" to status.name,
        "transactionId" to id,
        "sdkVersion" to sdkVersion,
        // An empty error is left out, as a success or a result carries none.
        "error" to error.ifEmpty { null },
        "result" to result
    )
} ?: hashMapOf()

/**
 * The label comes from localizedMessage, and subCode is added only when subError is present.
 */
fun PIMSError?.asMap(): Map<String, Any?> = this?.run {
    hashMapOf<String, Any?>(
        "code" to code,
        "label" to localizedMessage
    ).apply {
        subError?.let {
            put(
                "subCode",
                hashMapOf(
                    "code" to it.code,
                    "label" to it.label
                )
            )
        }
    }
} ?: emptyMap()

/**
 * Reverses asExposedMap and also reads type, parameters and context. A missing key is interpolated
 * as the text "null", so a map with no transactionId gives id "null".
 */
fun Map<String, Any?>.asCommand(): Command =
    Command(
        CommandName.valueOf("${this["name"]}") ?: CommandName.Unknown,
        CommandType.valueOf("${this["type"]}") ?: CommandType.Get,
        parameters = this["parameters"] as? Map<String, Any?> ?: emptyMap(),
        id = "${this["transactionId"]}",
        environmentSummary = this["context"] as? Map<String, Any?> ?: emptyMap()
    ).apply {
        // Result and error values that are not maps are replaced with empty maps.
        result = this@asCommand["result"] as? Map<String, Any?> ?: emptyMap()
        status = CommandStatus.valueOf("${this@asCommand["status"]}") ?: CommandStatus.Waiting
        error = this@asCommand["error"] as? Map<String, Any?> ?: emptyMap()
        sdkVersion = "${this@asCommand["sdkVersion"]}"
    }
