package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.longrangeremote.enums.LRRDays
import java.util.Calendar

/**
 * Day conversions of the charging and preconditioning programmes: the days array of a programme
 * starts with Monday (index 0) and ends with Sunday (index 6).
 */
object Utils {

    private val WEEK = arrayOf(
        LRRDays.MONDAY, LRRDays.TUESDAY, LRRDays.WEDNESDAY, LRRDays.THURSDAY,
        LRRDays.FRIDAY, LRRDays.SATURDAY, LRRDays.SUNDAY
    )

    /**
     * The day at the given index of a programme's days array; UNKNOWN outside 0..6.
     */
    @JvmStatic
    fun convertDayIndexToLRRDays(index: Int): LRRDays = WEEK.getOrElse(index) { LRRDays.UNKNOWN }

    /**
     * The Calendar.DAY_OF_WEEK value of a day (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7); -1
     * for UNKNOWN.
     */
    @JvmStatic
    fun getDayIndex(day: LRRDays?): Int = when (day) {
        LRRDays.MONDAY -> Calendar.MONDAY
        LRRDays.TUESDAY -> Calendar.TUESDAY
        LRRDays.WEDNESDAY -> Calendar.WEDNESDAY
        LRRDays.THURSDAY -> Calendar.THURSDAY
        LRRDays.FRIDAY -> Calendar.FRIDAY
        LRRDays.SATURDAY -> Calendar.SATURDAY
        LRRDays.SUNDAY -> Calendar.SUNDAY
        else -> -1
    }
}
