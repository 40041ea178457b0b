/*
 * Pulls required values out of loosely typed parameter maps, throwing PIMSError.MissingParams when
 * a value is absent or blank and InvalidParams when it has the wrong type. The enum readers turn a
 * string into a constant by its exact name; the OrNull and default forms catch these failures
 * instead of throwing. The Command helpers set status, result and error together and return the
 * same command so calls can be chained. AMError.asMap builds a code/label map, and isSuccess and
 * asError read maps of that shape.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.errors.PIMSError

// ERROR MANAGER
inline fun <reified T : Any> Map<String, Any?>?.has(name: String): T {
    if (this == null) throw PIMSError.MissingParams(name)
    if (this.isEmpty()) throw PIMSError.MissingParams(name)

    if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
    // A key that is present but mapped to null fails this check because T is non-null, so it
    // raises InvalidParams rather than MissingParams.
    if (this[name] !is T) throw PIMSError.InvalidParams(name)
    // Blank strings count as missing: with T = String, "  " passes the type check and then fails
    // here; with T = Int, "  " has already failed as InvalidParams.
    if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
    if (this[name] !is T) throw PIMSError.MissingParams(name)
    return this[name] as T
}
inline fun <reified T : Enum<T>> Map<String, Any?>?.hasEnum(name: String): T where T : EnumValue {
    if (this == null) throw PIMSError.MissingParams(name)
    if (this.isEmpty()) throw PIMSError.MissingParams(name)
    if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
    if (this[name] !is String) throw PIMSError.InvalidParams(name)
    if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
    if (this[name] !is String) throw PIMSError.MissingParams(name)
    val e = try {
        // Matching is by exact, case-sensitive constant name, and an unknown name is turned into
        // InvalidParams.
        enumValueOf<T>((this[name] as String))
    } catch (ex: IllegalArgumentException) {
        null
    }
    if (e == null) throw PIMSError.InvalidParams(name)
    return e
}
inline fun <reified T : Enum<T>> Map<String, Any?>?.hasEnumOrNull(name: String): T? where T : EnumValue {
    // Every PIMSError thrown by these checks is caught below, so a null map, missing key,
    // non-string or blank value all give null instead of an exception.
    return try {
        if (this == null) throw PIMSError.MissingParams(name)
        if (this.isEmpty()) throw PIMSError.MissingParams(name)
        if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
        if (this[name] !is String) throw PIMSError.InvalidParams(name)
        if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
        if (this[name] !is String) throw PIMSError.MissingParams(name)

        val raw = this[name] as String?
        if (raw == null) null else try {
            enumValueOf<T>(raw)
        } catch (ex: IllegalArgumentException) {
            null
        }
    } catch (error: PIMSError) {
        null
    }
}
inline fun <reified T : Enum<T>> Map<String, Any?>?.hasEnum(name: String, default: T): T where T : EnumValue {
    // Catching Exception makes any failure, whether missing, blank, wrong type or unknown name,
    // fall back to the given default.
    return try {
        if (this == null) throw PIMSError.MissingParams(name)
        if (this.isEmpty()) throw PIMSError.MissingParams(name)
        if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
        if (this[name] !is String) throw PIMSError.InvalidParams(name)
        if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
        if (this[name] !is String) throw PIMSError.MissingParams(name)
        val raw = this[name] as String?
        if (raw == null) default else {
            try {
                enumValueOf<T>(raw)
            } catch (ex: IllegalArgumentException) {
                null
            } ?: default
        }
    } catch (ex: Exception) {
        default
    }
}
// COMMANDS ERRORS
fun Command.asFailure(ex: PIMSError): Command {
    // Each helper fills one of error or result and empties the other, so neither keeps data from
    // an earlier outcome.
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}
fun Command.asFailure(ex: AMError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}
fun Command.asFailure(map: Map<String, Any?>): Command {
    status = CommandStatus.Failure
    error = map
    result = emptyMap()
    return this
}
fun Command.asResultFailure(map: Map<String, Any?>): Command {
    // The status is Result, not Failure, even though the error map is filled and the result is
    // emptied.
    status = CommandStatus.Result
    error = map
    result = emptyMap()
    return this
}
fun Command.asSuccess(data: Map<String, Any?>): Command {
    status = CommandStatus.Succeeded
    result = data
    error = emptyMap()
    return this
}
fun Command.asResult(data: Map<String, Any?>): Command {
    status = CommandStatus.Result
    result = data
    error = emptyMap()
    return this
}
fun AMError?.asMap(): Map<String, *> {
    // A null receiver gives an empty map.
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    // Server errors also carry a nested subCode built from the HTTP status and body.
    if (this is AMError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    }
    return result
}
/**
 * A missing or non-string status gives false, and "SUCCESS" matches because case is ignored.
 */
fun Map<String, Any?>.isSuccess(): Boolean = (this["status"] as? String).equals("success", ignoreCase = true)
/**
 * For example, code 404 with label "Not found" gives "404 Not found", and a map with neither key
 * gives a single space.
 */
fun Map<String, Any?>.asError(): String = "${this["code"] as? Int ?: ""} ${this["label"] as? String ?: ""}"
