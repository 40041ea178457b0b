/*
 * Turns the duration and timestamp strings used by the big data API into numeric fields, dates,
 * seconds and BDTime values, and filters trips by date. iso8601DurationToPeriod is the shared
 * parser. ISO8601PeriodToDate, getTimeInSecondFromPeriod and getTimeInLRRTimeFromPeriod each call
 * it and read different slots of its six-entry array. The two date parsers build a new
 * SimpleDateFormat on each call and return null on bad input, while the duration parser throws
 * IllegalStateException. getIntrospectRealm maps a brand to a realm name.
 */
package com.obreno.mmx.bigdataconnector.utils

import android.text.TextUtils
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDTime
import com.obreno.mmx.bigdataconnector.api.models.BDTripInformation
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {

    const val MONDAY = "MON"
    const val TUESDAY = "TUE"
    const val WEDNESDAY = "WED"
    const val THURSDAY = "THU"
    const val FRIDAY = "FRI"
    const val SATURDAY = "SAT"
    const val SUNDAY = "SUN"

    // Y,M,D,H,M,S
    fun iso8601DurationToPeriod(iso8601string: String?): IntArray {
        // Starts as six zeros, so null or empty input, and any unit missing from the string, reads
        // as 0.
        val period = IntArray(6)
        if (iso8601string.isNullOrEmpty()) return period
        try {
            // Y-m-d
            val date = iso8601string.split("T")
            // Splitting on T separates the date part from the time part, so "P2DT10H12M" gives
            // "P2D" and "10H12M".
            if (date.isNotEmpty() && date[0].isNotEmpty()) {
                // The date part begins with P, so the split yields an empty first entry and the
                // numbers start at index 1: "P1Y10D" gives ["", "1", "10", ""].
                val dateDuration = date[0].split("[PYMD]".toRegex())
                if (dateDuration.isNotEmpty()) {
                    if (date[0].contains("Y")) {
                        period[0] = dateDuration[1].toInt()
                        if (date[0].contains("M")) {
                            period[1] = dateDuration[2].toInt()
                        }
                        if (date[0].contains("D")) {
                            // The day sits at index 3 after a year and a month, but at index 2
                            // when the month is absent, as in "P1Y10D".
                            period[2] = dateDuration[if (date[0].contains("M")) 3 else 2].toInt()
                        }
                    } else if (date[0].contains("M")) {
                        period[1] = dateDuration[1].toInt()
                        if (date[0].contains("D")) {
                            period[2] = dateDuration[2].toInt()
                        }
                    } else if (date[0].contains("D")) {
                        period[2] = dateDuration[1].toInt()
                    }
                }
            }
            // H-m-s
            if (date.size > 1 && date[1].isNotEmpty()) {
                // The time part has no leading letter, so its numbers start at index 0, and M here
                // means minutes rather than months: "10H12M" gives 10 hours and 12 minutes.
                val time = date[1].split("[HMS]".toRegex())
                if (time.isEmpty()) return period
                if (date[1].contains("H")) {
                    period[3] = time[0].toInt()
                    if (date[1].contains("M")) {
                        period[4] = time[1].toInt()
                    }
                    if (date[1].contains("S")) {
                        period[5] = time[if (date[1].contains("M")) 2 else 1].toInt()
                    } else {
                        return period
                    }
                } else if (date[1].contains("M")) {
                    period[4] = time[0].toInt()
                    if (date[1].contains("S")) {
                        period[5] = time[1].toInt()
                    } else return period
                } else if (date[1].contains("S")) {
                    period[5] = time[0].toInt()
                }
            }
        } catch (e: Exception) {
            // A non-numeric piece or a missing index ends up here as an IllegalStateException that
            // carries the input string.
            throw IllegalStateException("Failed to parse date: $iso8601string")
        }
        return period
    }
    
    /**
     * Builds a date in the current week from an ISO8601 duration: the day value is used as
     * the day of the week (0 is Monday, 6 is Sunday) and the hours and minutes as the time of day
     *
     * @param iso8601string The duration to convert like P2DT10H12M
     * @return The matching date, or null if the duration is null or empty
     */
    @JvmStatic
    fun ISO8601PeriodToDate(iso8601string: String?): Date? {
        if (iso8601string.isNullOrEmpty()) return null
        val period = iso8601DurationToPeriod(iso8601string)
        val calendar = Calendar.getInstance()
        val applyDay = if (period[2] == 6) 1 else period[2] + 2 // In Java (1 is Sunday)
        calendar.set(Calendar.DAY_OF_WEEK, applyDay)
        // Only the day, hour and minute are set, so the seconds and milliseconds of the current
        // time stay in the result.
        calendar.set(Calendar.HOUR_OF_DAY, period[3])
        calendar.set(Calendar.MINUTE, period[4])
        return calendar.time
    }

    @JvmStatic
    fun convertTripDate(stringDate: String?): Date? {
        if (TextUtils.isEmpty(stringDate)) return null
        // Reads text such as "Mon Jan 05 10:00:00 +0100 2020" in an English locale, because day
        // and month names are matched in the device language.
        val sdf = SimpleDateFormat(
            "E MMM dd HH:mm:ss ZZZ yyyy", Locale.getDefault()
        )
        return try {
            sdf.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun convertDate(stringDate: String?): Date? {
        if (stringDate.isNullOrBlank()) return null
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        // The trailing Z is matched as literal text, so the zone is fixed to GMT here to read the
        // time as UTC.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return try {
            sdf.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    fun getTripsForPeriod(listTrips: List<BDTripInformation?>?, minDate: Date?, maxDate: Date?): List<BDTripInformation> {
        val list = arrayListOf<BDTripInformation>()
        if (listTrips == null || minDate == null || maxDate == null) return list
        listTrips.forEach { bdTripInformation ->
            if (bdTripInformation?.startDate == null || bdTripInformation.endDate == null) return@forEach
            // Both bounds are strict, so a trip that starts exactly at minDate or ends exactly at
            // maxDate is left out.
            if (bdTripInformation.startDate?.after(minDate) == true && bdTripInformation.endDate?.before(maxDate) == true)
            {
                list.add(bdTripInformation)
            }
        }
        return list
    }

    /**
     * Get the time in second between two date time represented by a period
     * @param iso8601string Date time represented by P1Y2M10DT2H30M
     *                      <br>The format is not well known and proper. For us it's <b>P[Y]Y[M]M[D]DT[H]H[M]M[S]S</b>
     * @return A time in second like 30 mins = 30 * 60
     */
    @JvmStatic
    fun getTimeInSecondFromPeriod(iso8601string: String?): Long {
        val period = iso8601DurationToPeriod(iso8601string)
        // A year counts as 365.2425 days, so 1 year gives 31556952 seconds.
        val yearSec = (period[0] * 24 * 60 * 60 * 365.2425).toLong()
        // Months are cut to whole days before conversion: 1 month gives 30 days (2592000 seconds),
        // and 2 months give 60 days.
        val monthSec = (period[1] * 30.436875).toLong() * 24 * 60 * 60
        val daySec = (period[2] * 24 * 60 * 60).toLong()
        val hourSec = (period[3] * 60 * 60).toLong()
        val minuteSec = (period[4] * 60).toLong()
        val second = period[5].toLong()
        return yearSec + monthSec + daySec + hourSec + minuteSec + second
    }

    @JvmStatic
    fun getTimeInLRRTimeFromPeriod(iso8601string: String?): BDTime {
        // Only hours and minutes are kept, so "P1DT2H30M" gives BDTime(2, 30) and drops the day
        // and the seconds.
        val period = iso8601DurationToPeriod(iso8601string)
        val bdTime = BDTime(period[3], period[4])
        return bdTime
    }

    @JvmStatic
    fun getIntrospectRealm(brand: Brand?): String? {
        // A null brand or any brand not listed falls to the Citroen realm, so a non-null string is
        // always returned.
        return when (brand) {
            Brand.PEUGEOT -> "clientsB2CPeugeot"
            Brand.DS -> "clientsB2CDS"
            Brand.OPEL -> "clientsB2COpel"
            Brand.VAUXHALL -> "clientsB2CVauxhall"
            else -> "clientsB2CCitroen"
        }
    }
}
