/*
 * Helpers decode Base64 JSON payloads and star out parts of text. hideSensitive finds the first
 * URL token and parses it. For a hierarchical URI it puts back a copy with the client_id and
 * client_secret values partly starred.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import android.net.Uri
import android.util.Base64
import android.util.Patterns
import com.google.gson.Gson

internal inline fun <reified T> String.to(): T? {
    // The decoded bytes are read as UTF-8. Blank content returns null without calling Gson, and
    // the reified T supplies the target class.
    val content = (Base64.decode(this, Base64.DEFAULT) ?: ByteArray(0)).toString(Charsets.UTF_8)
    return if (content.isBlank()) null else Gson().fromJson(content, T::class.java)
}

internal fun String.containsUrl(): Boolean =
    contains("http://", ignoreCase = true) || contains("https://", ignoreCase = true)

internal fun String.extractUrl(): String? =
    this.split(" ").firstOrNull { Patterns.WEB_URL.matcher(it).find() }

internal fun String?.hideAll(startIndex: Int?, endIndex: Int?): String =
    if (isNullOrEmpty() || startIndex == null || endIndex == null) ""
    else replaceRange(startIndex, endIndex, "*".repeat(length)).toString()

/**
 * By default the first three and last three characters stay visible, so "abcdefghij" becomes
 * "abc****hij". An empty or invalid range stars the whole string, and null or empty input gives
 * "".
 */
internal fun String?.hide(elementToHide: Int = 3): String =
    this.hide(elementToHide, this?.let { it.length - 3 })

internal fun String?.hide(startIndex: Int?, endIndex: Int?): String = when {
    this.isNullOrEmpty() -> hideAll(0, this?.length)
    this.length <= 3 -> hideAll(0, this.length)
    startIndex == null -> hideAll(0, this.length)
    endIndex == null -> hideAll(0, this.length)
    endIndex >= this.length -> hideAll(0, this.length)
    startIndex >= endIndex -> hideAll(0, this.length)
    else -> replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
}

internal fun String.hideSensitive(): String = takeIf { it.containsUrl() }
    ?.hideQueryParameter()
    ?: this

private fun String.hideQueryParameter(): String {
    val queryParameters = try {
        Uri.parse(this.extractUrl())
    } catch (exception: NullPointerException) {
        return this
    }
    return queryParameters?.takeIf { it.isHierarchical }?.let { replace(it.toString(), it.hideSensitiveParameters()) } ?: this
}

private fun Uri.hideSensitiveParameters() = this.toString().let { result ->
    sensitiveParameters.fold(result) { acc, param ->
        if (queryParameterNames.contains(param)) {
            // The raw value is taken from the encoded query and replaced wherever it occurs, so
            // "abcdefgh" becomes "abc**fgh".
            encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == param }?.substringAfter("=", "").let { acc.replace(it.orEmpty(), it.hide()) }
        } else acc
    }
}

private val sensitiveParameters = arrayOf("client_id", "client_secret")
