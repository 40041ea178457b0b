/*
 * Extension helpers for strings: parsing timestamps into Date, mapping status text to CVSStatus,
 * and masking characters with '*'. hideSensitive takes the first URL found in the text and,
 * through hideQueryParameter and hideSensitiveParameters, replaces the client_id and client_secret
 * values with hide()'s masked form.
 */
package com.obreno.mmx.carKey.utils.extensions

import android.net.Uri
import android.util.Patterns
import com.obreno.mmx.carKey.enums.CVSStatus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The unquoted Z expects a numeric offset such as +0100, unlike the quoted 'Z' in
 * toMaxReactivationDate.
 */
const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

fun String.toDate(): Date? {
    if (isEmpty()) return null

    val dateFormat = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())

    return try {
        dateFormat.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        this.error("toDate()", e.toString())
        null
    }
}

fun String.toCVSStatus(): CVSStatus {
    // The match is exact and case-sensitive, so "active" maps to UNKNOWN.
    return when (this) {
        "ACTIVE" -> CVSStatus.ACTIVE
        "DISABLED" -> CVSStatus.DISABLED
        "SUSPENDED" -> CVSStatus.SUSPENDED
        else -> CVSStatus.UNKNOWN
    }
}

fun String.toMaxReactivationDate(): Date? {
    if (isEmpty()) return null

    // The quoted 'Z' matches only a literal Z, not an offset, so the time zone is set to UTC
    // explicitly.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")

    return try {
        dateFormat.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        this.error("toDate()", e.toString())
        null
    }
}

fun String.containsUrl() = contains("http://", true) || contains("https://", true)

fun String.extractUrl(): String? {
    // Words are split on single spaces. find() can match part of a word, but the whole word is
    // returned, or null if none matches.
    val words = split(" ")
    return words.firstOrNull { word -> Patterns.WEB_URL.matcher(word).find() }
}

fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    // The chosen range is replaced by as many stars as the whole string has characters.
    if (this.isNullOrEmpty() || startIndex == null || endIndex == null) return ""
    return this
        .replaceRange(startIndex, endIndex, "*".repeat(this.length))
        .toString()
}

fun String?.hide(elementToHide: Int = 3): String {
    // The first three and last three characters stay visible: "abcdefghij" gives range 3..7 and
    // becomes "abc****hij".
    return this.hide(elementToHide, this?.length?.minus(3))
}

fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    return when {
        this.isNullOrEmpty() -> hideAll(0, this?.length)
        this.length <= 3 -> hideAll(0, this.length)
        // A string of six characters gives range 3..3, which fails startIndex < endIndex and is
        // fully masked.
        startIndex != null && endIndex != null && endIndex < this.length && startIndex < endIndex -> {
            this.replaceRange(
                startIndex,
                endIndex,
                "*".repeat(endIndex - startIndex)
            ).toString()
        }
        else -> this.hideAll(0, this.length)
    }
}

fun String.hideSensitive(): String {
    return if (this.containsUrl()) this.hideQueryParameter() else this
}

private fun String.hideQueryParameter(): String {
    val uri = try {
        // Uri.parse throws NullPointerException when extractUrl finds no URL, and the text is then
        // returned unchanged.
        Uri.parse(extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    return if (uri.isHierarchical) {
        this.replace(uri.toString(), hideSensitiveParameters(uri))
    } else {
        this
    }
}

private fun hideSensitiveParameters(uri: Uri): String {
    val listOfTokenParameters = arrayOf("client_id", "client_secret")
    var urlToPrint = uri.toString()
    listOfTokenParameters.forEach { paramName ->
        if (uri.queryParameterNames.contains(paramName)) {
            // The value is read from the encoded query, so it matches the text in uri.toString().
            val paramValue = uri.encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == paramName }?.substringAfter("=", "")
            urlToPrint = urlToPrint.replace(paramValue.orEmpty(), paramValue.hide())
        }
    }
    return urlToPrint
}
