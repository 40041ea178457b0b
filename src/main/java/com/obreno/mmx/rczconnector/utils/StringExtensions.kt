/*
 * Helpers that find the first URL in a string and mask the values of its client_id and
 * client_secret query parameters with asterisks. hideSensitive is the entry point: it checks the
 * string with containsUrl, then hideQueryParameter extracts and parses the URL, and
 * hideSensitiveParameters masks each parameter value through hide. hide falls back to hideAll when
 * a value is short or its range is out of bounds.
 */
package com.obreno.mmx.rczconnector.utils

import android.net.Uri
import android.util.Patterns

/**
 * Matches only explicit http or https schemes, ignoring case, so a bare domain returns false.
 */
fun String.containsUrl(): Boolean {
    return this.contains("http://", true) || this.contains("https://", true)
}

fun String.extractUrl(): String? {
    // The string is split on single spaces, so the whole word is returned, including any
    // punctuation attached to the URL.
    val words = this.split(" ")
    words.forEach { word ->
        val matcher = Patterns.WEB_URL.matcher(word)
        if (matcher.find()) {
            return word
        }
    }
    return null
}

fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (this == null || this.isEmpty()) return ""
    if (startIndex == null || endIndex == null) return ""
    // The replacement is as long as the whole string; with hide's calls of (0, length), the result
    // is all asterisks at the same length.
    val replacement = "*".repeat(length)
    return replaceRange(
        startIndex = startIndex,
        endIndex = endIndex,
        replacement = replacement
    ).toString()

}

fun String?.hide(elementToHide: Int = 3): String {
    // Masks from index 3 to three characters before the end, so "abcdefghij" (10) becomes
    // "abc****hij".
    return this.hide(elementToHide, this?.let { it.length - 3 })
}

fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    if (this == null || this.isEmpty()) return hideAll(0, this?.length)

    if (length <= 3) return hideAll(0, length)
    if (startIndex == null) {
        return hideAll(0, length)
    }
    if (endIndex == null) {
        return hideAll(0, length)
    }
    if (endIndex >= length) {
        return hideAll(0, length)
    }
    // For a 6-character value, start 3 and end 3 meet here, so the whole value is masked.
    if (startIndex >= endIndex) {
        return hideAll(0, length)
    }

    val lenInRange = endIndex - startIndex
    return replaceRange(startIndex, endIndex, "*".repeat(lenInRange)).toString()
}

// Masks client credentials found in the query of a URL contained in this string.
fun String.hideSensitive(): String {
    var sensitiveURLString: String = this
    if (this.containsUrl()) {
        sensitiveURLString = sensitiveURLString.hideQueryParameter()
    }
    return sensitiveURLString
}

private fun String.hideQueryParameter(): String {
    val url = this.extractUrl()
    val uri = try {
        Uri.parse(url)
    } catch (e: NullPointerException) {
        return this
    }
    return if (url != null && uri.isHierarchical) this.replace(url, uri.hideSensitiveParameters()) else this
}

private fun Uri.hideSensitiveParameters(): String {
    return arrayOf("client_id", "client_secret").let { parameters ->
        val uriStr = this.toString()
        var sensitiveStr: String = uriStr
        parameters.forEach { p ->
            if (queryParameterNames.contains(p)) {
                // The raw encoded value is read here, and every occurrence of it anywhere in the
                // URI string is replaced.
                val parameterValue = encodedQuery?.split("&")?.firstOrNull { it.startsWith("$p=") }?.substringAfter("=")
                val replacementValue = parameterValue.hide()
                sensitiveStr = sensitiveStr.replace(parameterValue.orEmpty(), replacementValue)
            }

        }
        sensitiveStr
    }
}
