package com.obreno.mmx.foundation.extensions

import android.net.Uri
import android.util.Base64
import android.util.Patterns
import com.google.gson.Gson
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.userSession.model.CEATokenDate
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.util.Date
import kotlin.math.abs

/**
 * Hashes the string using SHA-256.
 *
 * @receiver String to be hashed.
 * @return Lowercase hexadecimal hash string.
 */
fun String.sha256() : String =
    MessageDigest.getInstance("SHA-256")
        .digest(this.toByteArray())
        .fold("") { str, it -> str + "%02x".format(it) }

/**
 * Decodes Base64 text as JSON into T; reified T supplies the class for Gson. Decoded text that is
 * empty or blank yields null rather than a parse.
 */
inline fun <reified T> String.to(): T? {
    return String(
        Base64.decode(this, Base64.DEFAULT) ?: byteArrayOf()
    ).takeIf { it.isNotBlank() }?.let { json ->
        Gson().fromJson(json, T::class.java)
    }
}

/**
 * Throws DateTimeParseException if the receiver does not match the pattern.
 */
infix fun String.toDateTime(format: String): LocalDateTime {
    PIMSLogger.v("format: " + this)

    return LocalDateTime.parse(this, DateTimeFormatter.ofPattern(format)).also {
        PIMSLogger.d("<-- result: $it")
    }
}

infix fun String.toDate(format: String): LocalDate {
    PIMSLogger.v("format: " + this)

    return LocalDate.parse(this, DateTimeFormatter.ofPattern(format)).also {
        PIMSLogger.d("<-- result: $it")
    }
}

/**
 * Appends the transform of the string to itself, e.g. "ab" concat { it.uppercase() } gives "abAB".
 */
infix fun String.concat(transform: (String) -> String): String = this + transform(this)

/**
 * Replaces the second half of the string with '★' characters.
 */
fun String.hide(): String {
    // Keeps the first half, rounding down, and stars the rest at the same length: "abcdef" gives
    // "abc★★★", "abcde" gives "ab★★★".
    return this.replaceRange(
        startIndex = this.length / 2,
        endIndex = this.length,
        replacement = "★".repeat(abs(this.length - this.length / 2))
    )
}

fun CEATokenDate.isCEATokenValid(): Boolean {
    // The token text is logged half-masked.
    PIMSLogger.v("token: ${this.toString().hide()}")

    // Expiration is read as epoch milliseconds; valid only while now is strictly before it.
    return (Date().before(Date(this.expiration))).also {
        PIMSLogger.d("result: $it")
    }
}

/**
 * Hides the "client_id" and "client_secret" values, either as query parameters
 * when the string contains a URL, or as "name: value" text otherwise.
 *
 * @return the string with the sensitive values masked, or unchanged if none is found.
 */
fun String.hideSensitive(): String {
    return when {
        containsUrl() -> hideQueryParameter()
        else -> hideOtherParameter()
    }
}

/**
 * Hides the "client_id" and "client_secret" query parameter values of the URL
 * contained in the string.
 *
 * @return the string with its URL masked, or unchanged if no usable URL is found.
 */
private fun String.hideQueryParameter(): String {
    // extractUrl may find no word; Uri.parse then throws NullPointerException and the input comes
    // back unchanged.
    return try {
        Uri.parse(extractUrl()).run {
            // Opaque URIs have no query parameters, so they are returned as is.
            if (isHierarchical) this@hideQueryParameter.replace(toString(), hideSensitiveParameters())
            else this@hideQueryParameter
        }
    } catch (e: NullPointerException) {
        this
    }
}

/**
 * Hides the text following "client_id: " or "client_secret: ".
 *
 * @return the string with the values masked, or unchanged if no parameter is found.
 */
private fun String.hideOtherParameter(): String {
    // Presence is tested on the original string, but replacements accumulate in result so both
    // names get masked.
    val paramsToHide = arrayOf("client_id", "client_secret")
    var result = this

    paramsToHide.forEach {
        if(this.contains(it)) {
            // Takes everything after "name: " to the end of the string.
            val targetString = this.substringAfter("$it: ")
            // Keeps three chars each side, e.g. "abcdefghij" becomes "abc****hij".
            result = result.replace(targetString, targetString.hide(3))
        }
    }

    return result
}

private fun Uri.hideSensitiveParameters(): String {
    val paramsToHide = arrayOf("client_id", "client_secret")
    var result = this.toString()

    paramsToHide.forEach {
        if (this.queryParameterNames.contains(it)) {
            val paramValue = encodedQuery?.split("&")?.firstOrNull { p -> p.substringBefore("=") == it }?.substringAfter("=", "")
            // replace acts on every occurrence of the value anywhere in the URL text.
            result = result.replace(paramValue.orEmpty(), paramValue.hide(3))
        }
    }

    return result
}

/**
 * Hides a string from index [elementToHide] up to its last three characters.
 *
 * @param elementToHide is the position in the String to start the masking
 * @return the masked string, or "" if the String is null or empty
 */
fun String?.hide(elementToHide: Int = 3) = hide(elementToHide, this?.let { it.length - 3 })

/**
 * Replaces the range from [startIndex] to [endIndex] with as many '*' chars as the String has characters.
 *
 * @param startIndex is the position in the String to start the masking
 * @param endIndex is the position in the String to end the masking
 * @return the masked string, or "" if the String is null or empty or an index is null
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?) = if(this.isNullOrEmpty() || startIndex == null || endIndex == null) "" else replaceRange(startIndex, endIndex,"*".repeat(this.length)).toString()

/**
 * Hides a string between two indexes.
 *
 * @param startIndex is the position in the String to start the masking
 * @param endIndex is the position in the String to end the masking
 * @return the string with the characters from startIndex to endIndex replaced by '*',
 * or the whole string masked if it has at most 3 characters or the indexes are not usable
 */
fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    // Values of 4 to 6 chars get an end index no greater than 3, so they fall to full masking; 7
    // chars mask one, "abcdefg" gives "abc*efg".
    return when {
        // Null or empty always yields "" through hideAll.
        this == null || this.isEmpty() -> hideAll(startIndex = 0, endIndex = this?.length)
        this.length <=3 -> hideAll(startIndex = 0, endIndex = this.length)
        startIndex == null
                || endIndex == null
                || endIndex >= this.length
                || startIndex >= endIndex -> hideAll(startIndex = 0, endIndex = this.length)

        else -> replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
    }
}

/**
 * Checks if a [String] contains an "http://" or "https://" URL, ignoring case.
 *
 * ex. "http://www.google.com" will give "true"
 *     "418159734" will give "false"
 *
 * @return 'true' if a URL scheme is found, else 'false'.
 */
fun String.containsUrl(): Boolean = contains("http://", true) || contains("https://", true)

/**
 * Extracts the first space-separated word of a [String] that contains a web URL.
 *
 * @return the matching word, or null if none is found.
 */
fun String.extractUrl(): String? {
    // find() accepts a URL anywhere inside the word, so the whole word is returned, including
    // surrounding punctuation.
    return this.split(" ").find { Patterns.WEB_URL.matcher(it).find() }
}

/**
 * Skips one char past the index; with lastIndexOf(".") the text after the last dot is kept,
 * "a.b.c" gives "c", and with no dot the index -1 keeps the whole string.
 */
fun String.dropWithJump(indexStart: Int) = drop(indexStart + 1)

/**
 * Parses an ISO-8601 instant and returns it in UTC, or null if the string is blank or invalid.
 */
fun String?.asZonedDateTime(): ZonedDateTime? {
    var zonedDateTime: ZonedDateTime? = null
    if (!this.isNullOrBlank()) {
        // Accepts only an instant with a zone designator or offset; plain local date-times fail to
        // parse and give null.
        val DATE_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendInstant()
            .parseLenient()
            .toFormatter()
        // Only DateTimeParseException is caught.
        try {
            zonedDateTime = DATE_TIME_FORMATTER.parse(this).query(Instant::from).atZone(
                ZoneId.of("UTC")
            )
        } catch (e: DateTimeParseException) {
            zonedDateTime = null
        }
    }
    return zonedDateTime
}

/**
 * Reports only the last dotted segment, "user.email" gives "email"; toInvalidParamError reports
 * the whole string.
 */
fun String.toInvalidError(): PIMSError = PIMSErrorFactory.create(
    2102, ErrorMessage.invalidParams(dropWithJump(lastIndexOf(".")))
)
fun String.toMissingParamError(): PIMSError = PIMSErrorFactory.create(
    2101, ErrorMessage.missingParams(this))
fun String.toInvalidParamError(): PIMSError = PIMSErrorFactory.create(
    2102, ErrorMessage.invalidParams(this))
