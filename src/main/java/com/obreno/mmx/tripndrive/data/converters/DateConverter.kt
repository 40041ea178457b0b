/*
 * Converts between Date and epoch milliseconds for Room; null maps to null in both directions.
 */
package com.obreno.mmx.tripndrive.data.converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toDate(date: Long?): Date? {
        return date?.let { Date(it) }
    }

    @TypeConverter
    fun fromDate(date: Date?): Long? {
        return date?.time
    }
}
