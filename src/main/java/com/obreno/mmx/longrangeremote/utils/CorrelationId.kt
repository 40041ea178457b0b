package com.obreno.mmx.longrangeremote.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

/**
 * Class for generating a correlation id for an event
 */
internal object CorrelationId {
    /**
     * The correlation Id is the random UUID without dashes (cut to at most 33 characters)
     * followed by the current date formatted as yyyyMMddHHmmssSSS (17 characters).
     */
    fun generateCorrelationId(): String {
        val c = Calendar.getInstance().time
        // The date is formatted in the device's default time zone and locale.
        val df = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val formattedDate = df.format(c)
        var uuidTxt = UUID.randomUUID().toString().replace("-", "")
        // Removing the dashes leaves 32 of the 36 characters, so the id is 32 + 17 = 49 characters
        // long.
        uuidTxt = if (uuidTxt.length > 33) uuidTxt.substring(0, 33) else uuidTxt
        return uuidTxt + formattedDate
    }
}
