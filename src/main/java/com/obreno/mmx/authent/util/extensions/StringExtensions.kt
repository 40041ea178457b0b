/*
 * Masks the client_id and client_secret values in a URL found in text, such as a log message.
 * hideSensitive checks for an http or https scheme. hideQueryParameter then parses the first word
 * that matches the web URL pattern, and hide stars each value.
 */
package com.obreno.mmx.authent.util.extensions

import android.net.Uri
import android.util.Patterns

internal fun String.containsUrl(): Boolean = contains("http://", ignoreCase = true) || contains("https://", ignoreCase = true)

internal fun String.extractUrl(): String? = split(" ").firstOrNull { Patterns.WEB_URL.matcher(it).find() }

internal fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (isNullOrEmpty()) return ""
    if (startIndex == null || endIndex == null) return ""
    val firstIndex = startIndex
    val lastIndex = endIndex
    return replaceRange(firstIndex, lastIndex, "*".repeat(length))
}

internal fun String?.hideAll() = hide(0, this?.length)

// Masks the characters between the indexes, or the whole string when the indexes are unusable.
internal fun String?.hide(firstIndex: Int?, lastIndex: Int?): String {
    return when {
        isNullOrEmpty() -> hideAll(0, this?.length)
        length <= 3 -> hideAll(0, length)
        firstIndex == null -> hideAll(0, length)
        lastIndex == null -> hideAll(0, length)
        lastIndex >= length -> hideAll(0, length)
        // For "abcdefghij" with indexes 3 and 7, this gives "abc****hij".
        firstIndex < lastIndex -> replaceRange(firstIndex, lastIndex, "*".repeat(lastIndex - firstIndex))
        else -> hideAll(0, length)
    }
}

/**
 * This keeps three characters at each end, so strings of six or fewer characters are fully
 * starred, and null becomes "".
 */
internal fun String?.hide(elementToHide: Int = 3) = hide(elementToHide, this?.length?.minus(3))

internal fun String.hideSensitive(): String = if (containsUrl()) this.hideQueryParameter() else this

private fun String.hideQueryParameter(): String {
    val parsel = try {
        Uri.parse(extractUrl())
    } catch (exeception: NullPointerException) {
        return this
    }
    return if (parsel.isHierarchical) replace(parsel.toString(), parsel.hideSensitiveParameters()) else this
}

private fun Uri.hideSensitiveParameters(): String {
    val parametersToHide = arrayOf("client_id", "client_secret")
    var replaceString = toString()
    for (parameterName in parametersToHide) {
        if (queryParameterNames.contains(parameterName)) {
            // Reads the raw encoded value after the first "=", or "" when there is none.
            val parameterValue = encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == parameterName }?.substringAfter("=", "")
            val hiddenValue = parameterValue.hide()
            replaceString = replaceString.replace(parameterValue ?: "", hiddenValue)
        }
    }
    return replaceString
}
