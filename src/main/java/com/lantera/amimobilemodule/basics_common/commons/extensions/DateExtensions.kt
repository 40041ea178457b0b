/*
 * Joda-Time helpers that compare DateTime values by calendar day or by an inclusive range, and
 * convert whole hours, minutes and seconds to millisecond Longs.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions

import org.joda.time.DateTime
import org.joda.time.LocalDate

fun Long.toDateTime(): DateTime =
    DateTime(this)

fun DateTime.getCurrentTimeLogString(): String? =
    toString("dd/MM/yyyy HH:mm:ss.SSS")

/**
 * Time of day is dropped, so 00:01 and 23:59 on the same date match.
 */
fun DateTime.isSameDay(dateTime: DateTime): Boolean =
    LocalDate(dateTime) == LocalDate(this)

fun DateTime.withTimeAtEndOfDay(): DateTime =
    withTime(23, 59, 59, 999)

/**
 * Both bounds are inclusive, so a time equal to startDate or endDate counts as between.
 */
fun DateTime.isBetween(startDate: DateTime, endDate: DateTime): Boolean =
        (isEqual(startDate) || isAfter(startDate)) && (isEqual(endDate) || isBefore(endDate))

fun DateTime.isToday(): Boolean =
    LocalDate.now() == LocalDate(this)

fun DateTime.isTomorrow(): Boolean =
    LocalDate.now().plusDays(1) == LocalDate(this)

fun DateTime.isYesterday(): Boolean =
    LocalDate.now().minusDays(1) == LocalDate(this)

/**
 * Example: 2.h is 2 * 3,600,000 = 7,200,000 ms; converting to Long first keeps large values from
 * overflowing Int.
 */
val Int.h: Long
    get() = this.toLong() * 60 * 60 * 1000

val Int.min: Long
    get() = this.toLong() * 60 * 1000

val Int.sec: Long
    get() = this.toLong() * 1000

val Long.toNanos
    get() = this * 1000000
