/*
 * Masks text for display or logging. hide replaces part of a value with asterisks, and
 * hideSensitive finds the first URL-like word in a message and masks its client_id and
 * client_secret query values, keeping the surrounding text.
 */
package com.obreno.pims.authentUI.utils.extensions

import android.net.Uri
import android.util.Patterns

internal fun String.containsUrl(): Boolean =
    contains("http://", true) || contains("https://", true)

internal fun String.extractUrl(): String? =
    split(" ").find {
        Patterns.WEB_URL.matcher(it).find()
    }

internal fun String?.hideAll(startIndex: Int?, endIndex: Int?): String =
    if (this.isNullOrEmpty() || startIndex == null || endIndex == null) {
        ""
    } else {
        // With the full range 0 to length, as hide passes it, "abc" becomes "***".
        replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()
    }

internal fun String?.hide(elementToHide: Int = 3): String =
    this.hide(elementToHide, this?.length?.minus(3))

internal fun String?.hide(startIndex: Int?, endIndex: Int?): String =
    when {
        this.isNullOrEmpty() -> this.hideAll(0, this?.length)
        this.length <= 3 -> this.hideAll(0, this.length)
        startIndex != null && endIndex != null && endIndex < this.length && startIndex < endIndex -> replaceRange(
            startIndex,
            endIndex,
            "*".repeat(endIndex - startIndex)
        ).toString()
        else -> this.hideAll(0, this.length)
    }

internal fun String.hideSensitive() =
    when {
        this.containsUrl() -> hideQueryParameter()
        else -> this
    }

private fun String.hideQueryParameter(): String {
    val uri = try {
        // When no word looks like a URL, extractUrl gives null, Uri.parse rejects it with
        // NullPointerException, and the text comes back unchanged.
        Uri.parse(extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    return when {
        // The URL is replaced by its masked form; the text around it is kept.
        uri.isHierarchical -> replace(uri.toString(), uri.hideSensitiveParameters())
        else -> this
    }
}

private fun Uri.hideSensitiveParameters(): String {
    val sensitiveParameters = listOf("client_id", "client_secret")
    var urlWithHiddenParameters = this.toString()
    sensitiveParameters.forEach {
        if (this.queryParameterNames.contains(it)) {
            // The raw encoded value is taken from the query so that it matches the URL text; every
            // occurrence of it in the URL is then masked by hide.
            val value = encodedQuery?.split("&")?.firstOrNull { p -> p.substringBefore("=") == it }?.substringAfter("=", "")
            urlWithHiddenParameters = urlWithHiddenParameters.replace(value ?: "", value.hide(), false)
        }
    }
    return urlWithHiddenParameters
}
