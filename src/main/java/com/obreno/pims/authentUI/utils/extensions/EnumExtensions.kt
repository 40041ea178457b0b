package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.manager.model.EnumValue

/**
 * Returns the receiver if it is a non-blank string, otherwise null.
 */
fun Any?.asValidString(): String? {
    val receiver = this as? String
    // when(null) matches if the filtered value is null, i.e. input is null, not a String, or
    // blank. Otherwise the string is returned untrimmed.
    return when (null) {
        receiver?.takeIf { it.isNotBlank() } -> null
        else -> receiver
    }
}

/**
 * Convert the string into the correct enum of type EnumValue
 * @receiver String?
 * @return the correct enum of type EnumValue, or null if there is none
 */
inline fun <reified T> String?.toEnumOrDefault(): T? where T : Enum<T>, T : EnumValue {
    this ?: return null
    return try {
        // The name must match the constant exactly, case included; an unknown name gives null.
        enumValueOf<T>(this)
    } catch (e: IllegalArgumentException) {
        null
    }
}
