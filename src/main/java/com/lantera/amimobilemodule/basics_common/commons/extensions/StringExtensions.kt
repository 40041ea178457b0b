package com.lantera.amimobilemodule.basics_common.commons.extensions

import android.net.Uri
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * A start at or past the length gives ""; endIndex is clamped to the length.
 */
fun String.subStringSafe(startIndex: Int, endIndex: Int) = if (startIndex >= this.length) "" else this.substring(startIndex, minOf(endIndex, this.length))

/**
 * Progressive copy of a string. Given "string" as input it will return
 * "string 1", then for the next copy "string 2" and so on.
 */
fun String?.copyProgressive(): String =
    Regex("(.*) ([0-9]+)").matchEntire(this ?: "")
        ?.destructured
        ?.let { (str, copies) -> "$str ${copies.toLong()+1}" }
        ?: "$this 1"

fun String.isLong() = this.toLongOrNull() != null

fun String.capitalizeWords(locale: Locale = Locale.getDefault()) : String {
    // Splits on single spaces, so repeated spaces are kept and rejoined unchanged.
    return this.split(" ").joinToString(" ") { text ->
        text.capitalize(locale)
    }
}

/**
 * Safe conversion from String to Uri. If String can't be converted null is returned
 */
fun String.toSafeUri(): Uri? =
    runCatching { toUri() }.getOrNull()

/**
 * Perform the parsing of this string as a [Uri] class using [Uri.parse] method
 */
fun String.toUri(): Uri = Uri.parse(this)

@Throws(java.security.NoSuchAlgorithmException::class)
fun String.md5(): String {
    return this.hashString("MD5")
}

@Throws(java.security.NoSuchAlgorithmException::class)
fun String.sha256(): String {
    return this.hashString("SHA-256")
}

@Throws(NoSuchAlgorithmException::class)
private fun String.hashString(type: String): String {
    // The string is hashed as UTF-8 bytes.
    val bytes = MessageDigest
        .getInstance(type)
        .digest(this.toByteArray())
    // Each byte becomes two zero-padded lowercase hex digits, so MD5 gives 32 characters and
    // SHA-256 gives 64.
    return bytes.fold("", { str, it -> str + "%02x".format(it) })
}

/**
 * Perform the reading of an input stream as String.
 */
fun InputStream.readAsString(): String {
    // use closes the reader, and with it the stream, even if reading fails. Text is decoded as
    // UTF-8.
    return this.bufferedReader().use { it.readText() }
}
