/*
 * Reads and writes ZonedDateTime values as JSON strings, with JSON null mapped to null both ways.
 * Reading parses an ISO zoned date-time and turns it into the same instant in UTC; text that fails
 * to parse becomes an invalid error at the reader's path.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.obreno.mmx.foundation.extensions.toInvalidError
import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class ZonedDateTimeTypeAdapter : TypeAdapter<ZonedDateTime>() {

    /**
     * The Z is a quoted literal, so formatting prints the value's own local fields followed by Z
     * without converting its zone.
     */
    var formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

    @Throws(IOException::class)
    override fun write(out: JsonWriter, time: ZonedDateTime?) {
        time?.also { out.value(formatter.format(it)) } ?: out.nullValue()
    }

    @Throws(IOException::class)
    override fun read(input: JsonReader): ZonedDateTime? {

        try {
            return if (input.peek() == JsonToken.NULL) {
                input.nextNull()
                null
            } else {
                val value = input.nextString()
                // For example, an input at 12:00 with offset +02:00 comes back as 10:00 in UTC.
                try {
                    // Normalise any parsed offset or zone to UTC
                    ZonedDateTime.parse(value).query(Instant::from).atZone(ZoneId.of("UTC"))
                } catch (ex: DateTimeParseException) {
                    throw input.path.toInvalidError()
                }
            }
        } catch (ex: IllegalArgumentException) {
            throw input.path.toInvalidError()
        }
    }
}
