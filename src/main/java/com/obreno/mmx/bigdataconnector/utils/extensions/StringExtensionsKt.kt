/*
 * Masks parts of strings. hide keeps the first three and last three characters and stars the
 * middle. When the input is too short, null or has an invalid range, it falls back to hideAll,
 * which stars everything. hideSensitive runs only on text with an http or https scheme. It parses
 * the first URL-like word and masks the values of the client_id and client_secret query parameters
 * with hide, keeping the rest of the text.
 */
@file:JvmName("StringExtensionsKt")

package com.obreno.mmx.bigdataconnector.utils.extensions

import android.net.Uri
import android.util.Patterns

fun String.containsUrl() = this.contains("http://", true) || this.contains("https://", true)

fun String.extractUrl() = this.split(" ").firstOrNull {
    Patterns.WEB_URL.matcher(it).find()
}

fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (this.isNullOrEmpty()) return ""
    if (startIndex == null) return ""
    if (endIndex == null) return ""

    // The replacement holds one star per character of the whole string, so for the range 0 to
    // length the result keeps the original length.
    return this.replaceRange(startIndex, endIndex, "*".repeat(count())).toString()
}


/**
 * Example: "abcdefgh" gives the range 3 to 5 and becomes "abc**fgh". A six-character string gives
 * the empty range 3 to 3 and is fully starred.
 */
fun String?.hide(elementToHide: Int = 3) = this.hide(elementToHide, this?.length?.minus(3))

fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    return if (this.isNullOrEmpty()) {
        this.hideAll(0, this?.length)
    } else if (this.length <= 3) {
        this.hideAll(0, this.length)
    } else if (startIndex == null) {
        this.hideAll(0, this.length)
    } else if (endIndex == null) {
        this.hideAll(0, this.length)
    } else if (endIndex >= this.length) {
        this.hideAll(0, this.length)
    } else if (startIndex < endIndex) {
        this.replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
    } else {
        this.hideAll(0, this.length)
    }
}


fun String.hideSensitive(): String {
    return if (containsUrl()) this.hideQueryParameter() else this
}

private fun String.hideQueryParameter(): String {
    val uri: Uri = try {
        // When no word matches, extractUrl yields null and parsing fails, which returns the text
        // unchanged.
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }

    // Non-hierarchical URIs such as "mailto:" are returned unchanged. Otherwise the URL is
    // replaced by its masked form and the surrounding words are kept.
    return if (uri.isHierarchical.not()) this else
        replace(uri.toString(), uri.hideSensitiveParameters())
}

private fun Uri.hideSensitiveParameters(): String {
    val parametersToHide =  arrayOf("client_id", "client_secret")
    var string = this.toString()

    for (parameter in parametersToHide) {
        if (queryParameterNames.contains(parameter)) {
            // The value is taken still encoded from the raw query so that it matches the text in
            // toString(). Each occurrence of it in the whole URI string is then replaced.
            val value = encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == parameter }?.substringAfter("=", "")
            string = string.replace(value.orEmpty(), value.hide())
        }
    }
    return string
}
