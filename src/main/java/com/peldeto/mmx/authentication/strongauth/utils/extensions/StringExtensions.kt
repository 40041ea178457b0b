package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.net.Uri
import android.util.Patterns

fun String.containsUrl() = when {
	contains("http://", true) -> true
	contains("https://", true) -> true
	else -> false
}

fun String.extractUrl(): String? =
	split(" ").firstOrNull { Patterns.WEB_URL.matcher(it).find() }

// Replaces the given range with as many '*' as the whole string is long
fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
	return when {
		this.isNullOrEmpty() -> ""
		startIndex == null -> ""
		endIndex == null -> ""
		else -> {
			this.replaceRange(
				startIndex,
				endIndex,
				"*".repeat(this.length)
			).toString()
		}
	}
}

// Hides the query parameters of a URL found in the string
fun String.hideSensitive(): String {
	var result = this
	if (result.containsUrl()) {
		result = result.hideQueryParameter()
	}
	return result
}

// Keeps the first and last elementToHide characters visible
fun String?.hide(elementToHide: Int = 3): String {
	// For "abcdefghij" this masks indices 3 to 6, giving "abc****hij".
	return this.hide(elementToHide, this?.length?.minus(elementToHide))
}

// Masks the range, or the whole string when the range or string is unusable
fun String?.hide(startIndex: Int?, endIndex: Int?): String {
	return when {
		// Null or empty input gives "".
		this.isNullOrEmpty() -> hideAll(0, this?.length)
		// Strings of three characters or fewer are always fully masked.
		this?.length!! <= 3 -> hideAll(0, this.length)
		startIndex == null -> hideAll(0, this.length)
		endIndex == null -> hideAll(0, this.length)
		// An end at or beyond the length masks the whole string, same length in '*'.
		endIndex >= this.length -> hideAll(0, this.length)
		startIndex < endIndex -> this.replaceRange(
			startIndex,
			endIndex,
			"*".repeat(endIndex - startIndex)
		).toString()
		else -> hideAll(0, this.length)
	}
}

private fun String.hideQueryParameter(): String {
	val url = try {
		// extractUrl returns null when no word matches; parse then throws, and the text is
		// returned unchanged.
		Uri.parse(this.extractUrl())
	} catch (error: NullPointerException) {
		return this
	}
	// Opaque URIs such as "mailto:" cannot list query parameters.
	return if (url.isHierarchical) {
		replace(url.toString(), url.hideSensitiveParameters())
	} else {
		this
	}
}

private fun Uri.hideSensitiveParameters(): String {
	val sensitiveParameters = arrayOf("client_id", "client_secret")
	var hiddenUrl = this.toString()
	sensitiveParameters.forEach { paramName ->
		if (queryParameterNames.contains(paramName)) {
			val paramValue: String? = encodedQuery?.split("&")?.firstOrNull { it.substringBefore("=") == paramName }?.substringAfter("=", "")
			val hiddenValue: String = paramValue.hide()
			// Plain text replace, so every occurrence of the value in the URL is masked.
			hiddenUrl = hiddenUrl.replace(paramValue ?: "", hiddenValue)
		}
	}
	return hiddenUrl
}
