/*
 * Reads one named parameter from a loosely typed, possibly null Map<String, Any?>, checks its type
 * and content, and returns it typed or throws a TNDError. An absent key, a null map or a blank
 * String usually raises a missing-parameter error, and a wrong type or bad value raises an invalid
 * one. The price, optional-id, date and generic readers instead return null when the key is
 * absent. The list helpers near the end do the element checks for hasIds.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import android.net.Uri
import com.obreno.mmx.foundation.extensions.toInvalidParamError
import com.obreno.mmx.foundation.extensions.toMissingParamError
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.models.TripsAction
import com.obreno.mmx.tripndrive.utils.Constants
import java.util.Date

fun Map<String, Any?>?.hasUri(name: String): Uri {
    // An absent key or a null map reports missing, and so does an empty String. Only a Uri passes:
    // any other value, a non-empty String or a null included, is invalid.
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    return when (val value = this[name]) {
        is Uri -> value
        "" -> throw name.toMissingParamError()
        else -> throw name.toInvalidParamError()
    }
}

/**
 * Checks run in order (absent, non-String, blank), so a null value reports invalid. Matching is
 * exact and case-sensitive, and any other word raises the invalid error for the fixed key
 * "action".
 */
fun Map<String, Any?>?.hasTripsAction(name: String): TripsAction {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] !is String) {
        throw name.toInvalidParamError()
    }
    if ((this[name] as String).isBlank()) {
        throw name.toMissingParamError()
    }
    return when (this[name] as String) {
        "count" -> TripsAction.Count
        "trips" -> TripsAction.Trips
        else ->  throw TNDError.invalidParams("action")
    }
}

/**
 * A null map or absent key gives null, but a present key must hold a non-negative number or
 * numeric string. Both branches give a Float: "12.5" and 12.5 give 12.5f, Int 3 gives 3.0f, and
 * "-1" is invalid. A present null is invalid.
 */
fun Map<String, Any?>?.hasPrice(name: String): Number? {
    return if (this != null && this.containsKey(name)) {
        when (val value = this[name]) {
            is String -> {
                if (value.isBlank()) {
                    throw TNDError.missingParams(name)
                } else if (value.isNumber()) {
                    val roundedNumber = value.toFloat()
                    if (roundedNumber < 0f) {
                        throw TNDError.invalidParams(name)
                    }
                    roundedNumber
                } else {
                    throw TNDError.invalidParams(name)
                }
            }
            is Number -> {
                val roundedNumber = value.toFloat()
                if (value.toFloat() < 0f) {
                    throw TNDError.invalidParams(name)
                }
                return roundedNumber
            }
            else -> {
                throw TNDError.invalidParams(name)
            }
        }
    } else {
        null
    }
}

fun Map<String, Any?>?.hasVin(name: String): String {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] !is String) {
        throw name.toInvalidParamError()
    }
    if ((this[name] as String).isBlank()) {
        throw name.toMissingParamError()
    }
    // The value is trimmed before matching, so " ABC " is checked and returned as "ABC".
    return (this[name] as String).trim().also { value ->
        if (!value.isValidVin()) {
            throw TNDError.invalidParams(name)
        }
    }
}

fun String.isValidVin(): Boolean {
    // matches() needs the whole string to fit Constants.VIN_MATCHER, not just a part of it.
    return Constants.VIN_MATCHER.matcher(this).matches()
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>?.hasVins(name: String): List<Map<String, Any>> {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] !is List<*>) {
        throw name.toInvalidParamError()
    }
    val vins = this[name] as List<*>
    // An absent or null "vin" becomes "" and counts as missing. Because this runs first, a list
    // with one blank and one malformed vin reports missing.
    if (vins.any { it is Map<*, *> && ((it["vin"] ?: "") as? String)?.isBlank() == true }) {
        throw TNDError.missingParams(name)
    }

    // Non-map elements and non-String vins fail here. An empty list passes both checks and is
    // returned empty.
    if (!vins.all {
        it is Map<*, *> && (it["vin"] as? String)?.isValidVin() == true
        }) {
        throw TNDError.invalidParams(name)
    }

    return vins as List<Map<String, Any>>
}

fun Map<String, Any?>?.hasId(name: String): Long {
    // An absent key or an empty string value both count as missing
    if (this == null || this.getOrDefault(name, "") == "") {
        throw TNDError.missingParams(name)
    }
    if (this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    // A key mapped to null gets past the first check, because getOrDefault returns the stored
    // null, and fails here as invalid.
    if (this[name] !is Number) {
        throw name.toInvalidParamError()
    }
    // toLong truncates, so 3.9 gives 3. Zero is accepted here, unlike in hasIds.
    return (this[name] as Number).let {
        if (it.toLong() >= 0) it.toLong()
        else throw TNDError.invalidParams(name)
    }
}

fun Map<String, Any?>?.hasInt(name: String): Int {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] is String && (this[name] as String).isBlank()) {
        throw name.toMissingParamError()
    }
    // Any value is read through toString, so Int 7 gives 7 and "42" gives 42. A null value reports
    // missing.
    return this[name].let {
        if (it == null) {
            throw TNDError.missingParams(name)
        }
        if (it.toString().isNumber()) {
            it.toString().toInt()
        } else {
            throw TNDError.invalidParams(name)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>?.hasIds(name: String): List<Long> {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] !is List<*>) {
        throw name.toInvalidParamError()
    }
    // ["3", 4] gives [3, 4]. [0] fails containsInvalidId, and [2.5] passes isNumber but fails in
    // toLong.
    return (this[name] as List<Any>).let {
        if (it.isEmpty()) {
            throw TNDError.missingParams(name)
        }
        if (it.isNumber()) {
            it.toLong(name).let {
                if (!it.containsInvalidId())
                    it
                else
                    throw TNDError.invalidParams(name)
            }
        } else {
            throw TNDError.invalidParams(name)
        }
    }
}

/**
 * Only String elements are parsed, as Long. Every other element, null included, counts as numeric,
 * and an empty list gives true.
 */
fun List<Any>.isNumber(): Boolean {
    return this.all {
        try {
            if (it is String) {
                it.toLong()
            }
            true
        } catch (e: NumberFormatException) {
            false
        }
    }
}

/**
 * Only String, Int and Long convert. Double, Short or null raise invalid for name. A String that
 * won't parse would throw NumberFormatException, which hasIds avoids by calling isNumber first.
 */
fun List<Any>.toLong(name: String): List<Long> {
    return this.map {
        when (it) {
            is String -> it.toLong()
            is Int    -> it.toLong()
            is Long   -> it
            else      -> {
                throw TNDError.invalidParams(name)
            }
        }
    }
}

/**
 * Zero counts as invalid, so ids must be strictly positive.
 */
fun List<Long>.containsInvalidId(): Boolean {
    return (this.any { it <= 0 })
}

/**
 * A null map, or a map without the key, gives null.
 */
fun Map<String, Any?>?.hasOptionnalId(name: String): Long? {
    if (this == null) {
        return null
    }
    if (this.isEmpty() || !this.containsKey(name)) {
        return null
    }
    // A key mapped to null is invalid rather than absent. Zero passes.
    if (this[name] !is Number) {
        throw name.toInvalidParamError()
    }
    return (this[name] as Number).let {
        if (it.toLong() >= 0) it.toLong()
        else throw TNDError.invalidParams(name)
    }
}

fun Map<String, Any?>?.hasRange(name: String): String {
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] !is String) {
        throw name.toInvalidParamError()
    }
    if ((this[name] as String).isBlank()) {
        throw name.toMissingParamError()
    }
    // No trimming is done and case matters, so " first" and "First" are invalid.
    return (this[name] as String).let {
        when (it) {
            "first", "last" -> it
            else            -> throw TNDError.invalidParams(name)
        }
    }
}

/**
 * An absent key on a non-null map gives null, but a null map throws missing. A key mapped to null
 * passes the type checks, parses "" and ends as invalid.
 */
fun Map<String, Any?>?.hasDate(name: String): Date? {
    if (this != null && !this.containsKey(name)) {
        return null
    }
    if (this == null || this.isEmpty() || !this.containsKey(name)) {
        throw name.toMissingParamError()
    }
    if (this[name] != null && this[name] !is String) {
        throw name.toInvalidParamError()
    }
    if (this[name] is String && (this[name] as String).isBlank()) {
        throw name.toMissingParamError()
    }
    return ((this[name] as String?) ?: "").let {
        // Any exception here, including the !! on a null result, becomes an invalid-parameter
        // error.
        try {
            dateFormatter.parse(it)!!
        } catch (e: Exception) {
            throw TNDError.invalidParams(name)
        }
    }
}

/**
 * A present null value passes only when T is nullable: hasOpt<String?> returns null, while
 * hasOpt<String> throws invalid.
 */
inline fun <reified T> Map<String, Any?>?.hasOpt(name: String): T? {
    return if (this != null && this.containsKey(name)) {
        if (this[name] !is T) {
            throw name.toInvalidParamError()
        }
        this[name] as T
    } else {
        null
    }
}
