/*
 * Date and time helpers as top-level functions: calendar-field comparisons between Dates or
 * Calendars, conversion of "HH:mm" and 12-hour strings, ISO 8601 duration parsing, elapsed-time
 * text, and builders that return a start/end Date Pair for a day, week, month or year. The
 * duration helpers form a chain: getTimeFromPeriod calls getHoursFromPeriod and
 * getMinutesFromPeriod, which go through getTimeInSecondFromPeriod to iso8601DurationToPeriod and
 * its six-slot array. The getOther* range builders use resetToMidnight and resetToBeforeMidnight,
 * and they change the Calendar they are given. Most functions build fresh calendars and formatters
 * in the device's default time zone and locale, so results follow those settings.
 */
package com.base.utils

import android.content.Context
import android.util.Log
import androidx.core.util.Pair
import com.peldeto.mym.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Returns whole days from date1 to date2, negative when date2 is earlier and 0 when either is
 * null; TimeUnit truncates toward zero, so a gap of 36 hours gives 1.
 */
fun getDifferenceDays(date1: Date?, date2: Date?): Long {

    if (date1 == null || date2 == null)
        return 0

    val diff = date2.time - date1.time
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
}

/**
 * Each calendar's fields are read in its own time zone, so two calendars in different zones can
 * describe the same instant yet compare as different days.
 */
fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean =
    cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)

fun resetToMidnight(calendar: Calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
}

/**
 * getActualMaximum yields 23, 59, 59 and 999, so the calendar lands on the last millisecond of its
 * current day.
 */
fun resetToBeforeMidnight(calendar: Calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY))
    calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE))
    calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND))
    calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND))
}

/**
 * Takes the text before the first colon, so "09:45" gives 9; a string without a numeric hour part
 * throws.
 */
fun getHours(time: String): Int {
    return time.split(":")[0].toInt()
}

/**
 * Takes the text after the first colon, so "09:45" gives 45; a string without a colon throws an
 * index error.
 */
fun getMinutes(time: String): Int {
    return time.split(":")[1].toInt()
}

/**
 * "13:05" becomes "1:05  PM" (two spaces before the marker, whose text depends on the default
 * locale); input that does not parse as HH:mm comes back unchanged.
 */
fun get12HoursFormat(time: String): String {
    val dateFormat = SimpleDateFormat("HH:mm")
    try {
        val date = dateFormat.parse(time)
        return SimpleDateFormat("h:mm  a").format(date)
    } catch (e: ParseException) {
        return time
    }
}

fun get24HoursFormat(time: String): String {
    // Spaces are stripped first so the two-space output of get12HoursFormat, such as "1:05  PM",
    // parses as "1:05PM" and gives "13:05"; on failure the space-stripped text is returned.
    val time = time.replace(" ", "")
    val dateFormat = SimpleDateFormat("h:mma")
    return try {
        val date = dateFormat.parse(time)
        SimpleDateFormat("HH:mm").format(date)
    } catch (e: ParseException) {
        time
    }
}

/**
 * Returns true only when the current time lies strictly between the two bounds; either bound
 * failing to parse is logged and yields false.
 */
fun maintenanceDisplayStatus(startDate: String, endDate: String): Boolean {

    var isOnMaintenance = false

    try {
        // In this pattern "+00:00" is matched as literal text, not read as an offset, so the
        // bounds are taken as local times in the default zone.
        val dateStart = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(startDate)
        val dateEnd = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(endDate)

        val simpleCalendar = Calendar.getInstance()
        // Now is written out as UTC wall-clock text and read back with the same literal pattern,
        // so it is read the same way as the bounds and the three Dates compare on one footing.
        val currentTime =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(simpleCalendar.time).toString()
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(currentTime)

        if (date.after(dateStart) && date.before(dateEnd)) {
            isOnMaintenance = true
        }
    } catch (e: ParseException) {
        Log.e("maintenanceDisplayStatus", e.message, e)
    }

    return isOnMaintenance
}

/**
 * Parses [dateString] with [dateFormatExisting] and formats it with [dateFormatRequired].
 *
 * @return the reformatted date, or an empty string if it could not be converted.
 */
fun getDifferentDateFormat(dateString: String, dateFormatExisting: String, dateFormatRequired: String): String {
    return try {
        // The first formatter reads dateString with the existing pattern and the second writes it
        // with the required one; both use the default locale, which matters for month and day
        // names.
        val outputFormatter = SimpleDateFormat(dateFormatExisting, Locale.getDefault())
        val outputDate = outputFormatter.parse(dateString)

        val inputFormatter = SimpleDateFormat(dateFormatRequired, Locale.getDefault())
        inputFormatter.format(outputDate)
    } catch (e: Exception) {
        Log.e("getDifferentDateFormat", e.message, e)
        ""
    }
}

/**
 * Hours are truncated, so 10:00 to 12:59 gives 2; the result is negative when newDate is earlier,
 * and any parse failure is logged and returns 0.
 */
fun getDateDiffInHour(format: SimpleDateFormat, oldDate: String, newDate: String): Long {
    return try {
        val newerDateParse = format.parse(newDate).time
        val olderDateParse = format.parse(oldDate).time
        val diffInMillieSeconds = newerDateParse - olderDateParse
        TimeUnit.HOURS.convert(diffInMillieSeconds, TimeUnit.MILLISECONDS)

    }catch (e: Exception){
        Log.e("getDateDiffInHour", e.message, e)
        0
    }
}

fun getYear(date: Date?): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.YEAR)
}

/**
 * The day comes back unpadded, so the 5th gives "5".
 */
fun getDayOfMonth(date: Date): String {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return "${calendar.get(Calendar.DAY_OF_MONTH)}"
}

/**
 * Year, day of year and hour are all compared in the default time zone, so 10:05 and 10:55 on one
 * day match while 10:59 and 11:00 do not.
 */
fun isSameHour(date1: Date, date2: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.time = date1
    val calendar2 = Calendar.getInstance()
    calendar2.time = date2
    val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
    val sameDay = calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    val sameHour = calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY)
    return sameYear && sameDay && sameHour
}

fun isSameDay(date1: Date, date2: Date): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = date1
    val cal2 = Calendar.getInstance()
    cal2.time = date2
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
        Calendar.DAY_OF_YEAR
    )
}

fun isSameMonth(date1: Date, date2: Date): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = date1
    val cal2 = Calendar.getInstance()
    cal2.time = date2
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
        Calendar.MONTH
    )
}

fun isSameYear(date1: Date, date2: Date): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = date1
    val cal2 = Calendar.getInstance()
    cal2.time = date2
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
}

/**
 * Packs the TimeElapsed fields into an array in the order months, days, hours, minutes, seconds.
 */
fun getMonthsDaysHoursMinutesSecondsLegacy(elapsedTime: Long): Array<Long?> {
    val timeElapsed = elapsedTime.getMonthsDaysHoursMinutesSeconds()
    return arrayOf(timeElapsed.months, timeElapsed.days, timeElapsed.hours, timeElapsed.minutes, timeElapsed.seconds)
}

/**
 * The receiver is read as milliseconds and split into whole months of 30.44 days, then days,
 * hours, minutes and seconds; milliseconds below one second are dropped.
 */
fun Long.getMonthsDaysHoursMinutesSeconds(): TimeElapsed {

    val second: Long = 1000
    val minute = 60 * second
    val hour = 60 * minute
    val day = 24 * hour
    val oneMonth = day * 30.44
    // Despite its name, this holds the milliseconds left after whole months; for example
    // 90,061,000 ms leaves 90,061,000, which becomes 1 day, 1 hour, 1 minute and 1 second below.
    val months = (this % oneMonth).toLong()
    val days = months / day
    var remain = months % day

    val rHour = remain / hour
    remain %= hour

    val rMinute = remain / minute
    remain %= minute

    val rSecond = remain / second

    // Whole months come from dividing by the fractional 30.44-day month and truncating.
    val result = TimeElapsed((this / oneMonth).toLong(), days, rHour, rMinute, rSecond)

    return result
}

/**
 * elapsedSeconds is split into hours and minutes for a format that takes two numbers; leftover
 * seconds are dropped, so 3725 with "%02d:%02d" gives "01:02".
 */
fun formatElapsedTime(elapsedSeconds: Long, format: String): String {
    var seconds = elapsedSeconds

    val hours = if (seconds >= 3600) {
        (seconds / 3600).also {
            seconds -= it * 3600
        }
    } else {
        0
    }
    val minutes = if (seconds >= 60) {
        seconds / 60 % 60
    } else {
        0
    }
    return String.format(format, hours, minutes)
}

/**
 * Subtracting one day of year rolls across year boundaries, so on January 1 a date on December 31
 * of the previous year counts.
 */
fun isYesterday(date: Date): Boolean {
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_YEAR, -1)

    val dateCalendar = Calendar.getInstance()
    dateCalendar.time = date
    return yesterday[Calendar.YEAR] == dateCalendar[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == dateCalendar[Calendar.DAY_OF_YEAR]
}

/**
 * Moves calEnd itself by shift days and returns that whole day; for example shift -1 from March 10
 * gives March 9 00:00:00.000 to March 9 23:59:59.999.
 */
fun getOtherDay(calEnd: Calendar, shift: Int): androidx.core.util.Pair<Date, Date> {
    calEnd.add(Calendar.DAY_OF_YEAR, shift)
    resetToBeforeMidnight(calEnd)

    // The start is rebuilt from calEnd's year, month and day in a new default-zone calendar, so
    // later changes to calEnd do not touch it.
    val calStart = GregorianCalendar(
        calEnd[Calendar.YEAR],
        calEnd[Calendar.MONTH],
        calEnd[Calendar.DAY_OF_MONTH]
    )
    resetToMidnight(calStart)

    return Pair(calStart.time, calEnd.time)
}

fun getOtherWeek(calEnd: Calendar, shift: Int): androidx.core.util.Pair<Date, Date> {
    // Which Sunday is picked follows calEnd's own firstDayOfWeek; the resulting seven-day range
    // always ends on that Sunday, shifted by whole weeks.
    calEnd[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
    calEnd.add(Calendar.DAY_OF_YEAR, 7 * shift)
    resetToBeforeMidnight(calEnd)

    val calStart = GregorianCalendar(
        calEnd[Calendar.YEAR],
        calEnd[Calendar.MONTH],
        calEnd[Calendar.DAY_OF_MONTH]
    )
    // Six days back from the Sunday end gives the Monday that opens the range.
    calStart.add(Calendar.DAY_OF_YEAR, -6)
    resetToMidnight(calStart)

    return Pair(calStart.time, calEnd.time)
}

fun getOtherMonth(calEnd: Calendar, shift: Int): androidx.core.util.Pair<Date, Date> {
    // Adding months clamps the day when needed (January 31 plus one month lands in February), and
    // the next line then moves to the last day of the target month.
    calEnd.add(Calendar.MONTH, shift)
    calEnd.set(Calendar.DAY_OF_MONTH, calEnd.getActualMaximum(Calendar.DAY_OF_MONTH))
    resetToBeforeMidnight(calEnd)

    val calStart = GregorianCalendar(
        calEnd[Calendar.YEAR],
        calEnd[Calendar.MONTH],
        calEnd[Calendar.DAY_OF_MONTH]
    )
    // The start keeps the end's year and month but moves to day 1, so the Pair spans the whole
    // month.
    calStart[Calendar.DAY_OF_MONTH] = 1
    resetToMidnight(calStart)

    return Pair(calStart.time, calEnd.time)
}

fun getOtherYear(calEnd: Calendar, shift: Int): androidx.core.util.Pair<Date, Date> {
    calEnd.add(Calendar.YEAR, shift)
    // The day-of-year maximum is 365 or 366, so the end lands on December 31 in either kind of
    // year.
    calEnd.set(Calendar.DAY_OF_YEAR, calEnd.getActualMaximum(Calendar.DAY_OF_YEAR))
    resetToBeforeMidnight(calEnd)

    val calStart = GregorianCalendar(
        calEnd[Calendar.YEAR],
        calEnd[Calendar.MONTH],
        calEnd[Calendar.DAY_OF_MONTH]
    )
    calStart[Calendar.DAY_OF_YEAR] = 1
    resetToMidnight(calStart)

    return Pair(calStart.time, calEnd.time)
}

/**
 * Spans from the start of the day numberOfDaysAgo days back through today, so 0 covers today only
 * and 6 covers seven calendar days.
 */
fun getRangeDates(numberOfDaysAgo: Int): androidx.core.util.Pair<Date, Date> {

    val startCal: Calendar = GregorianCalendar()
    startCal.add(Calendar.DAY_OF_MONTH, -numberOfDaysAgo)
    startCal[Calendar.HOUR_OF_DAY] = startCal.getActualMinimum(Calendar.HOUR_OF_DAY)
    startCal[Calendar.MINUTE] = startCal.getActualMinimum(Calendar.MINUTE)
    startCal[Calendar.SECOND] = startCal.getActualMinimum(Calendar.SECOND)
    startCal[Calendar.MILLISECOND] = startCal.getActualMinimum(Calendar.MILLISECOND)

    val endCal: Calendar = GregorianCalendar()
    // The end stays on today; only its time of day is moved, to 23:59:59 with the millisecond set
    // to the field's minimum.
    endCal[Calendar.HOUR_OF_DAY] = endCal.getActualMaximum(Calendar.HOUR_OF_DAY)
    endCal[Calendar.MINUTE] = endCal.getActualMaximum(Calendar.MINUTE)
    endCal[Calendar.SECOND] = endCal.getActualMaximum(Calendar.SECOND)
    endCal[Calendar.MILLISECOND] = endCal.getActualMinimum(Calendar.MILLISECOND)

    return Pair(startCal.time, endCal.time)
}

// Warning : it is immutable object
fun getCurrentWeek(): androidx.core.util.Pair<Date, Date> {

    val startCal: Calendar = GregorianCalendar()
    // Setting DAY_OF_WEEK resolves within the current week, and that week starts on Monday.
    startCal.firstDayOfWeek = Calendar.MONDAY
    startCal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
    startCal[Calendar.HOUR_OF_DAY] = startCal.getActualMinimum(Calendar.HOUR_OF_DAY)
    startCal[Calendar.MINUTE] = startCal.getActualMinimum(Calendar.MINUTE)
    startCal[Calendar.SECOND] = startCal.getActualMinimum(Calendar.SECOND)
    startCal[Calendar.MILLISECOND] = startCal.getActualMinimum(Calendar.MILLISECOND)

    val endCal: Calendar = GregorianCalendar()
    // With Monday as the first day, setting Sunday resolves to the last day of the current week
    // rather than the Sunday before it.
    endCal.firstDayOfWeek = Calendar.MONDAY
    endCal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
    endCal[Calendar.HOUR_OF_DAY] = endCal.getActualMaximum(Calendar.HOUR_OF_DAY)
    endCal[Calendar.MINUTE] = endCal.getActualMaximum(Calendar.MINUTE)
    endCal[Calendar.SECOND] = endCal.getActualMaximum(Calendar.SECOND)
    endCal[Calendar.MILLISECOND] = endCal.getActualMinimum(Calendar.MILLISECOND)

    return Pair(startCal.time, endCal.time)
}

// Warning : it is immutable object
fun getCurrentMonth(): androidx.core.util.Pair<Date, Date> {

    val startCal: Calendar = GregorianCalendar()
    startCal[Calendar.DAY_OF_MONTH] = 1
    startCal[Calendar.HOUR_OF_DAY] = startCal.getActualMinimum(Calendar.HOUR_OF_DAY)
    startCal[Calendar.MINUTE] = startCal.getActualMinimum(Calendar.MINUTE)
    startCal[Calendar.SECOND] = startCal.getActualMinimum(Calendar.SECOND)
    startCal[Calendar.MILLISECOND] = startCal.getActualMinimum(Calendar.MILLISECOND)

    val endCal: Calendar = GregorianCalendar()
    // The actual maximum follows the current month and year, giving 28, 29, 30 or 31.
    endCal[Calendar.DAY_OF_MONTH] = endCal.getActualMaximum(Calendar.DAY_OF_MONTH)
    endCal[Calendar.HOUR_OF_DAY] = endCal.getActualMaximum(Calendar.HOUR_OF_DAY)
    endCal[Calendar.MINUTE] = endCal.getActualMaximum(Calendar.MINUTE)
    endCal[Calendar.SECOND] = endCal.getActualMaximum(Calendar.SECOND)
    endCal[Calendar.MILLISECOND] = endCal.getActualMinimum(Calendar.MILLISECOND)

    return Pair(startCal.time, endCal.time)
}

// Warning : it is immutable object
fun getCurrentYear(): androidx.core.util.Pair<Date, Date> {

    val startCal: Calendar = GregorianCalendar()
    // Calendar months are zero-based, so 0 is January here and 11 below is December.
    startCal[Calendar.MONTH] = 0
    startCal[Calendar.DATE] = 1
    startCal[Calendar.HOUR_OF_DAY] = startCal.getActualMinimum(Calendar.HOUR_OF_DAY)
    startCal[Calendar.MINUTE] = startCal.getActualMinimum(Calendar.MINUTE)
    startCal[Calendar.SECOND] = startCal.getActualMinimum(Calendar.SECOND)
    startCal[Calendar.MILLISECOND] = startCal.getActualMinimum(Calendar.MILLISECOND)

    val endCal: Calendar = GregorianCalendar()
    endCal[Calendar.MONTH] = 11
    endCal[Calendar.DATE] = 31
    endCal[Calendar.HOUR_OF_DAY] = endCal.getActualMaximum(Calendar.HOUR_OF_DAY)
    endCal[Calendar.MINUTE] = endCal.getActualMaximum(Calendar.MINUTE)
    endCal[Calendar.SECOND] = endCal.getActualMaximum(Calendar.SECOND)
    endCal[Calendar.MILLISECOND] = endCal.getActualMinimum(Calendar.MILLISECOND)

    return Pair(startCal.time, endCal.time)
}

/**
 * createdTime is seconds since the epoch; it is widened to Long before multiplying by 1000 so the
 * millisecond value cannot overflow Int.
 */
fun getElapsedTime(context: Context?, createdTime: Int?): String {
    val time = createdTime?.toLong()?.times(1000)
    var diffInMs: Long? = time?.let { System.currentTimeMillis().minus(it) }
    val diffInSec: Long? = diffInMs?.div(1000)

    // Each unit divides the one before it, with four weeks per month and twelve months per year,
    // so 10 days ago gives weeks 1 and the text reads "1" plus the week label.
    val minutes: Long? = diffInSec?.div(60)
    val hours: Long? = minutes?.div(60)
    val days: Long? = hours?.div(24)
    val weeks: Long? = days?.div(7)
    val months: Long? = weeks?.div(4)
    val years: Long? = months?.div(12)

    // Checks run from years down to minutes, and the first positive unit wins; a null createdTime,
    // a gap under one minute or a future time falls through to the empty string.
    if (years != null) {
        if (years > 0) {
            var result = "$years"
            result += " "+context?.getString(R.string.TmtsAlertPeriodYear)
            return result
        }
    }

    if (months != null) {
        if (months > 0) {
            var result = "$months"
            result += " "+context?.getString(R.string.TmtsAlertPeriodMonth)
            return result
        }
    }

    if (weeks != null) {
        if (weeks > 0) {
            var result = ""+weeks
            result += " "+context?.getString(R.string.TmtsAlertPeriodWeek)
            return result
        }
    }

    if (days != null) {
        if (days > 0) {
            var result = ""+days
            result += " "+context?.getString(R.string.TmtsAlertPeriodDay)
            return result
        }
    }

    if (hours != null) {
        if (hours > 0) {
            var result = ""+hours
            result += " "+context?.getString(R.string.TmtsAlertPeriodHour)
            return result
        }
    }

    if (minutes != null) {
        if (minutes > 0) {
            var result = ""+minutes
            result += " "+context?.getString(R.string.TmtsAlertPeriodMinutes)
            return result
        }
    }
    return ""
}

/**
 * "08:15" becomes "PT08H15M"; getTimeFromPeriod turns that back into "08:15".
 */
fun getPeriodOfTimeFromString(time: String): String {
    return "PT${time.split(":")[0]}H${time.split(":")[1]}M"

}

fun getTimeFromPeriod(period: String): String {
    // Hours are not capped at 24, so a period of 26 hours gives "26:00".
    return String.format("%02d:%02d", getHoursFromPeriod(period), getMinutesFromPeriod(period))
}

/**
 * Returns six slots, [years, months, days, hours, minutes, seconds]; null or empty input gives all
 * zeros, and any parse failure is rethrown as IllegalStateException carrying the input.
 */
fun iso8601DurationToPeriod(iso8601string: String?): IntArray {

    var duree: IntArray

    if (iso8601string == null || iso8601string.isEmpty())
        return IntArray(6) { 0 }

    try {
        // Splitting on "T" separates the date part, where M means months, from the time part,
        // where M means minutes.
        val time = iso8601string.split("T").toTypedArray()

        duree = IntArray(6) { 0 }

        if (time.isNotEmpty() && time[0]!!.isNotEmpty()) {
            // Splitting "P1Y2M3D" on the designators gives an empty first entry, so the values
            // start at index 1: years 1, months 2, days 3.
            val times = time[0].split("[PYMD]".toRegex()).toTypedArray()

            if (times.isNotEmpty()) {
                if (time[0].contains("Y")) {
                    duree[0] = times[1].toInt()
                    if (time[0].contains("M")) {
                        duree[1] = times[2].toInt()
                    }
                    if (time[0].contains("D")) {
                        // The days value sits one index later when a months value comes before it,
                        // so "P1Y3D" takes index 2 and "P1Y2M3D" takes index 3.
                        duree[2] = times[if (time[0].contains("M")) 3 else 2].toInt()
                    }
                } else if (time[0].contains("M")) {
                    duree[1] = times[1].toInt()
                    if (time[0].contains("D")) {
                        duree[2] = times[2].toInt()
                    }
                } else if (time[0].contains("D")) {
                    duree[2] = times[1].toInt()
                }
            }

        }

        if (time.size > 1 && time[1]!!.isNotEmpty()) {
            // The time part has no leading designator, so "1H30M" splits with its values from
            // index 0: hours 1, minutes 30.
            val times = time[1].split("[HMS]".toRegex()).toTypedArray()

            if (times.isNotEmpty()) {
                if (time[1].contains("H")) {
                    duree[3] = times[0].toInt()
                    if (time[1].contains("M")) {
                        duree[4] = times[1].toInt()
                    }
                    if (time[1].contains("S")) {
                        duree[5] = times[if (time[1].contains("M")) 2 else 1].toInt()
                    }
                } else if (time[1].contains("M")) {
                    duree[4] = times[0].toInt()
                    if (time[1].contains("S")) {
                        duree[5] = times[1].toInt()
                    }
                } else if (time[1].contains("S")) {
                    duree[5] = times[0].toInt()
                }
            }

        }

        return duree
    } catch (e: Exception) {
        throw IllegalStateException("Failed to parse date: $iso8601string")
    }
}

fun getTimeInSecondFromPeriod(iso8601string: String?): Long {
    val period = iso8601DurationToPeriod(iso8601string)
    // Years use 365.2425 days and months 30.436875 days, the months truncated to whole days before
    // scaling to seconds; "PT1H30M" gives 5400.
    val valueInSeconde = (period[0] * 86400 * 365.2425).toLong() + (period[1] * 30.436875).toLong() * 86400 + period[2] * 86400 + period[3] * 3600 + period[4] * 60 + period[5]
    return valueInSeconde

}

fun getHoursFromPeriod(period: String): Long {
    val valueInSeconde = getTimeInSecondFromPeriod(period)
    // Hours are truncated, so 5400 seconds gives 1.
    return TimeUnit.SECONDS.toHours(valueInSeconde)
}

fun getMinutesFromPeriod(period: String): Long {
    val valueInSeconde = getTimeInSecondFromPeriod(period)
    // Total minutes minus the minutes in the whole hours leaves the minute remainder, so 5400
    // seconds gives 90 − 60 = 30.
    return (TimeUnit.SECONDS.toMinutes(valueInSeconde) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(valueInSeconde))) % 60
}

private const val MINUTES_IN_AN_HOUR = 60
