package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.errors.PIMSError

// ERROR MANAGER
inline fun <reified T : Any> Map<String, Any?>?.has(name: String): T {
    // Contract: a null or empty map, an absent key, or a blank string throws MissingParams. A
    // value of the wrong type throws InvalidParams, and so does a key mapped to null, because null
    // is never an instance of the non-null T.
    if (this == null) throw PIMSError.MissingParams(name)
    if (this.isEmpty()) throw PIMSError.MissingParams(name)

    if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
    if (this[name] !is T) throw PIMSError.InvalidParams(name)
    // Whitespace-only strings such as "  " count as missing, not as invalid.
    if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
    if (this[name] !is T) throw PIMSError.MissingParams(name)
    return this[name] as T
}

/**
 * The value must be a String that exactly matches a constant name, since enumValueOf is
 * case-sensitive. An unknown name is reported as InvalidParams rather than surfacing
 * IllegalArgumentException.
 */
inline fun <reified T : Enum<T>> Map<String, Any?>?.hasEnum(name: String): T where T : EnumValue {
    if (this == null) throw PIMSError.MissingParams(name)
    if (this.isEmpty()) throw PIMSError.MissingParams(name)
    if (!this.containsKey(name)) throw PIMSError.MissingParams(name)
    if (this[name] !is String) throw PIMSError.InvalidParams(name)
    if (this[name] is String && (this[name] as String).isBlank()) throw PIMSError.MissingParams(name)
    if (this[name] !is String) throw PIMSError.MissingParams(name)
    val e = try {
        enumValueOf<T>((this[name] as String))
    } catch (ex: IllegalArgumentException) {
        null
    }
    if (e == null) throw PIMSError.InvalidParams(name)
    return e
}

/**
 * Same checks as hasEnum, but every failure (missing, wrong type, blank, unknown name) yields null
 * instead of throwing.
 */
inline fun <reified T : Enum<T>> Map<String, Any?>?.hasEnumOrNull(name: String): T? where T : EnumValue {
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
    // Any Exception, not only PIMSError, falls back to default, so callers never see a throw from
    // this overload.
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
    // Each builder sets the status and empties the opposite map, so error and result are never
    // both populated. It mutates and returns the same Command, which allows chaining.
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

fun Command.asFailure(ex: CarKeyError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun Command.asFailure(ex: UVSError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun Command.asFailure(ex: LRRError): Command {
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
    // Unlike asFailure, this reports status Result while carrying an error map.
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

fun Command.asFailure(ex: MMXCEANavigationError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun CarKeyError?.asMap(): Map<String, *> {
    // Shape is "code" and "label", plus an optional "subCode". A null receiver yields an empty
    // map.
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is CarKeyError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is CarKeyError.CEAError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.info
        )
    } else if (this is CarKeyError.ComponentError) {
        // Component errors nest the wrapped error's own map, so subCode can recurse several levels
        // deep.
        result["subCode"] = this.error.asMap()
    }
    return result
}

fun AMError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is AMError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    }
    return result
}

fun UVSError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is UVSError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is UVSError.ComponentError) {
        result["subCode"] = (this as UVSError.ComponentError).error.asMap()
    }
    return result
}

fun LRRError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is LRRError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is LRRError.ComponentError) {
        result["subCode"] = (this as LRRError.ComponentError).root.asMap()
    }
    return result
}

fun MMXCEANavigationError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is MMXCEANavigationError.ComponentError) {
        result["subCode"] = (this as MMXCEANavigationError.ComponentError).root.asMap()
    } else if (this is MMXCEANavigationError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is MMXCEANavigationError.CEAError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.info
        )
    }
    return result
}

fun O2CError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }
    return result
}

/**
 * Only these error types tell the caller to drop the command. Every other O2CError keeps it.
 */
fun O2CError.shouldRemoveCommand(): Boolean = when (this) {
    is O2CError.TimeOutError,
    is O2CError.InvalidParameter,
    is O2CError.MissingVinError,
    is O2CError.BluetoothOrGPSDisabledError,
    is O2CError.BluetoothPoweredOffError -> true

    else -> false
}

/**
 * A missing or non-String status gives false, and the comparison ignores case, so "SUCCESS"
 * matches.
 */
fun Map<String, Any?>.isSuccess(): Boolean = (this["status"] as? String).equals("success", ignoreCase = true)
/**
 * Example: code 404 and label "Not found" give "404 Not found". A missing or mistyped part becomes
 * empty, so a map with neither gives " ".
 */
fun Map<String, Any?>.asError(): String = "${this["code"] as? Int ?: ""} ${this["label"] as? String ?: ""}"
