/*
 * Holds one scheduled program (enabled flag, hour and minute, recurrence, days of the week and
 * slot) and turns it into the long-range-remote LRRPrecondScheduling model. Occurrence and
 * Recurrence expose their string values through EnumValue. Each constant maps one-to-one onto an
 * LRRDays or LRRRecurrence constant, and toLRRPreconditionScheduling uses those mappings to build
 * the result.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling
import com.obreno.pims.core.model.EnumValue

data class Program(
    val enabled: Boolean,
    val hour: Int,
    val minute: Int,
    val recurrence: Recurrence,
    val occurrence: List<Occurrence>,
    val slot: Int
) {
    enum class Occurrence(override val value: String) : EnumValue {
        Monday("mon"),
        Tuesday("tue"),
        Wednesday("wed"),
        Thursday("thu"),
        Friday("fri"),
        Saturday("sat"),
        Sunday("sun"),
        Unknown("unknown");

        fun toLRRDay(): LRRDays {
            return when (this) {
                Monday -> LRRDays.MONDAY
                Tuesday -> LRRDays.TUESDAY
                Wednesday -> LRRDays.WEDNESDAY
                Thursday -> LRRDays.THURSDAY
                Friday -> LRRDays.FRIDAY
                Saturday -> LRRDays.SATURDAY
                Sunday -> LRRDays.SUNDAY
                Unknown -> LRRDays.UNKNOWN
            }
        }
    }
    /**
     * Arguments are passed by position in this order: days, hour, minute, enabled, recurrence,
     * slot. Days keep the list's order, so an empty occurrence list gives an empty array.
     */
    fun toLRRPreconditionScheduling(): LRRPrecondScheduling = LRRPrecondScheduling(
        occurrence.map { it.toLRRDay() }.toTypedArray(),
        hour,
        minute,
        enabled,
        recurrence.toLRRRecurrence(),
        slot
    )
    enum class Recurrence(override val value: String) : EnumValue {
        None("none"),
        Daily("daily"),
        Weekly("weekly");

        fun toLRRRecurrence(): LRRRecurrence {
            return when (this) {
                None -> LRRRecurrence.NONE
                Daily -> LRRRecurrence.DAILY
                Weekly -> LRRRecurrence.WEEKLY
            }
        }
    }
}
