/*
 * Date arithmetic helpers that shift a copy through a Calendar in the default time zone, leaving
 * the receiver unchanged; each named variant just fixes the Calendar field.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import java.util.Calendar
import java.util.Date

fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Overflow carries into larger fields, so adding 90 minutes to 10:45 gives 12:15.
    calendar.add(field, amount)
    return calendar.time
}

fun Date.addYears(years: Int): Date = add(Calendar.YEAR, years)
fun Date.addMonths(months: Int): Date = add(Calendar.MONTH, months)
fun Date.addDays(days: Int): Date = add(Calendar.DAY_OF_MONTH, days)
fun Date.addHours(hours: Int): Date = add(Calendar.HOUR_OF_DAY, hours)
fun Date.addMinutes(minutes: Int): Date = add(Calendar.MINUTE, minutes)
fun Date.addSeconds(seconds: Int): Date = add(Calendar.SECOND, seconds)
