/*
 * Reads typed values out of loosely typed parameter maps and turns errors and results into the
 * status maps returned to callers. The has and hasEnum readers throw
 * AuthentUIError.MissingParameter when a value is absent or blank, and InvalidParameter when it
 * has the wrong type, so callers get either a usable value or a typed error. asFailure and
 * asSuccess wrap outcomes under a "status" key, and toAppAuthError maps AppAuth exceptions onto
 * the same error type.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.manager.model.EnumValue
import net.openid.appauth.AuthorizationException

/**
 * The checks run in order, and the first one that fails decides the error: for name "id", a null
 * map, an empty map or a missing key gives MissingParameter; {"id": 5} read as String gives
 * InvalidParameter; and {"id": "  "} gives MissingParameter.
 */
internal inline fun <reified T> Map<String, Any>?.has(name: String): T {
    this ?: throw AuthentUIError.MissingParameter(name)
    isEmpty() && throw AuthentUIError.MissingParameter(name)
    containsKey(name).not() && throw AuthentUIError.MissingParameter(name)
    (get(name) is T).not() && throw AuthentUIError.InvalidParameter(name)
    (get(name) as? String)?.isBlank()?.let { it && throw AuthentUIError.MissingParameter(name) }
    (get(name) is T).not() && throw AuthentUIError.InvalidParameter(name)
    return get(name) as T
}

inline fun <reified T> Map<String, Any>?.hasEnum(name: String): T
        where T : Enum<T>, T : EnumValue {
    this ?: throw AuthentUIError.MissingParameter(name)
    isEmpty() && throw AuthentUIError.MissingParameter(name)
    containsKey(name).not() && throw AuthentUIError.MissingParameter(name)
    (get(name) as? String) ?: throw AuthentUIError.InvalidParameter(name)
    (get(name) as? String)?.isBlank()?.let { it && throw AuthentUIError.MissingParameter(name) }
    // i'm doing it twice to check that the "get" is of the right type, but also specify the value
    // to take rather than get(name).
    val rawEnumValue = get(name) as? String ?: throw AuthentUIError.InvalidParameter(name)
    return try {
        // enumValueOf matches the constant name exactly, including case; an unknown name throws
        // IllegalArgumentException, which becomes null and then InvalidParameter.
        enumValueOf<T>((rawEnumValue))
    } catch (e: IllegalArgumentException) {
        null
    }
        ?: throw AuthentUIError.InvalidParameter(name)
}

fun AuthentUIError?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().apply {
        // A null error yields an empty map with no status entry.
        if (this@asMap != null) {
            put("status", "failure")
            put("code", this@asMap.code)
            put("label", this@asMap.message)
        }
    }

@Suppress("UNCHECKED_CAST")
fun AuthentUIError?.asFailure(): Map<String, Any> = asMap() as Map<String, Any>

fun Map<String, Any>.asSuccess(): Map<String, Any> =
    hashMapOf<String, Any>().apply {
        put("status", "success")
        put("result", this@asSuccess)
    }

fun AuthorizationException.toAppAuthError(): AuthentUIError {
    // The exception is compared against AppAuth's predefined error constants. JSON and
    // token-construction failures both become InvalidReturn, and anything unmatched becomes
    // UnknownError with its description or "".
    return if (this == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW) {
        AuthentUIError.WebViewCanceled
    } else if (this == AuthorizationException.GeneralErrors.NETWORK_ERROR) {
        AuthentUIError.NetworkError
    } else if (this == AuthorizationException.GeneralErrors.SERVER_ERROR) {
        AuthentUIError.ServerError(
            code,
            errorDescription ?: ""
        )
    } else if (this == AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR) {
        AuthentUIError.InvalidReturn
    } else if (this == AuthorizationException.GeneralErrors.TOKEN_RESPONSE_CONSTRUCTION_ERROR) {
        AuthentUIError.InvalidReturn
    } else if (this == AuthorizationException.GeneralErrors.INVALID_DISCOVERY_DOCUMENT) {
        AuthentUIError.UnknownError(errorDescription ?: "")
    } else if (this == AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED) {
        AuthentUIError.WebViewPermissionDenied
    } else {
        AuthentUIError.UnknownError(errorDescription ?: "")
    }
}
