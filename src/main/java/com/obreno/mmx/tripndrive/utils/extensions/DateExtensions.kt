/*
 * Formats a Date to, and parses one from, a fixed ISO-like pattern with a literal Z, through one
 * shared formatter.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

val dateFormatter = SimpleDateFormat(DATE_FORMAT, Locale.ROOT)

fun Date.toStringFormatted(): String = dateFormatter.format(this)

fun String.toDate(): Date? {
    return dateFormatter.parse(this)
}
