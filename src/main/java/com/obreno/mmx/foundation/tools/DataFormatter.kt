package com.obreno.mmx.foundation.tools

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DataFormatter {
    /**
     * Converts a date string to a date object based on the specified format.
     *
     * @param value The date string.
     * @param format The format to use.
     * @return The date object.
     */
    fun toDate(value: String?, format: String = Constants.DATE_FORMAT_PATTERN): Date? {
        PIMSLogger.v("value: $value, format: $format")

        if (value.isNullOrEmpty()) {
            return null
        }

        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        // The default pattern ends in a literal 'Z', so the text is read as GMT rather than device
        // time.
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")

        return try {
            dateFormat.parse(value)
        } catch (e: ParseException) {
            e.printStackTrace()
            // Unparseable text gives null, the same as null or empty input.
            null
        }
    }
}
