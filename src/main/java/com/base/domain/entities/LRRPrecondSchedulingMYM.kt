package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling

/**
 * One preconditioning program of a remote vehicle: the days it runs, its time, whether it is on,
 * its recurrence and the slot it takes.
 */
data class LRRPrecondSchedulingMYM(
    val occurence: Array<LRRDays>?,
    val hour: Int,
    val minutes: Int,
    val isEnabled: Boolean,
    val recurrence: LRRRecurrence?,
    val slot: Int
) {
    fun toMMX(): LRRPrecondScheduling =
        LRRPrecondScheduling(occurence, hour, minutes, isEnabled, recurrence, slot)
}

fun LRRPrecondScheduling.toMym(): LRRPrecondSchedulingMYM =
    LRRPrecondSchedulingMYM(occurence, hour, minutes, isEnabled, recurrence, slot)
