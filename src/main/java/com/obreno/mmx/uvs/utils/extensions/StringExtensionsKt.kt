package com.obreno.mmx.uvs.utils.extensions

import android.net.Uri
import android.util.Patterns

/**
 * Hide sensitive information from a String
 */
internal fun String.hideSensitive() : String =
    if (containsUrl()) hideQueryParameter() else this

/**
 * Check if String contains an url
 */
fun String.containsUrl() : Boolean =
    contains("http://", true) || contains("https://", true)

/**
 * Return the first space-separated word that looks like an url, or null
 */
fun String.extractUrl() : String? =
    split(" ").firstOrNull { Patterns.WEB_URL.matcher(it).find() }

/**
 * Hide all content of a String
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?) : String =
    if(isNullOrEmpty()) "" else startIndex?.let {
        // With bounds 0 and length, the whole text becomes stars of the same length, e.g. "abc"
        // gives "***". A null bound gives an empty string.
        endIndex?.let {
            replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()
        } ?: ""
    } ?: ""

/**
 * Hide String from the given index, keeping the last 3 characters visible
 */
fun String?.hide(elementToHide: Int = 3) : String =
    hide(elementToHide, this?.length?.minus(3))

/**
 * Hide String in a range of indices
 */
fun String?.hide(startIndex: Int?, endIndex: Int?) : String =
    if (isNullOrEmpty())
        /**
         * Null or empty input always yields "".
         */
        hideAll(0, this?.length)
    else when {
        // Values of three characters or fewer are always fully masked.
        this.length <= 3 -> hideAll(0, this.length)
        startIndex == null -> hideAll(0, this.length)
        endIndex == null -> hideAll(0, this.length)
        endIndex >= this.length -> hideAll(0, this.length)
        // With the default bounds, "abcdefgh" (8 chars) masks indices 3 to 5 and gives "abc**fgh".
        // Any length from 4 to 6 falls to the fully masked branch.
        startIndex < endIndex -> replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
        else -> hideAll(0, this.length)
    }

/**
 * Hide sensitive parameter contains in String
 */
private fun String.hideQueryParameter() : String {
    // extractUrl gives null when no word looks like a url, and Uri.parse then throws, so the text
    // is returned unchanged.
    val uri = try {
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    // Opaque URIs throw on query access, so only hierarchical ones are scanned.
    return if (uri.isHierarchical) replace(uri.toString(), uri.hideSensitiveParameters()) else this
}

/**
 * Hide the values of sensitive query parameters
 */
private fun Uri.hideSensitiveParameters() : String {
    val sensitiveParameters = arrayOf("client_id", "client_secret")
    var modifiedUrl = this.toString()
    for (sensitiveParameter in sensitiveParameters) {
        if (queryParameterNames.contains(sensitiveParameter)) {
            encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == sensitiveParameter }?.substringAfter("=", "").also {
                // Every occurrence of the value anywhere in the url is masked. A missing value
                // masks to "".
                modifiedUrl = modifiedUrl.replace(it ?: "", it.hide())
            }
        }
    }
    return modifiedUrl
}
