/*
 * Turns strings into enum constants of types that also implement EnumValue, matching the exact
 * constant name through enumValueOf and not the value property. hasEnum reads the string from a
 * map and throws PIMSError on any problem, while toEnumOrDefault returns null instead.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory

/**
 * This function is used to get an [Enum] from the Map
 *
 */
@Throws(PIMSError::class)
inline fun <reified T> Map<String, Any>?.hasEnum(name: String): T where T: Enum<T>, T: EnumValue {
    // A null map, an empty map, a missing key or a blank string raise the missing-param error, and
    // a non-string value such as {"mode": 3} raises the invalid-param error.
    val paramValue = this?.let {
        if (this.isEmpty()) throw name.toMissingParamError()
        if (!this.containsKey(name)) throw name.toMissingParamError()
        if (this[name] !is String) throw name.toInvalidParamError()
        if (this[name] is String && (this[name] as String).isBlank()) throw name.toMissingParamError()
        if (this[name] is String) this[name] as String
        else throw name.toMissingParamError()
    } ?: throw name.toMissingParamError()

    return try {
        enumValueOf<T>(paramValue)
    } catch (e: IllegalArgumentException) {
        // The match is case-sensitive, so a name that differs only in case also ends here, as
        // error 2102.
        throw PIMSErrorFactory.create(2102, ErrorMessage.invalidParams(name))
    }
}

/**
 * Return the correspondant enum value or null if not found
 */
inline fun <reified T> String?.toEnumOrDefault(): T? where T: Enum<T>, T: EnumValue {
    // Both a null string and an unknown name give null.
    return if(this == null) null else {
        try {
            enumValueOf<T>(this)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }
}
