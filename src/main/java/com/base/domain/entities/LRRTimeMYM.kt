package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRTime

/**
 * A time of day (the next deferred charging).
 */
data class LRRTimeMYM(val hours: Int, val minutes: Int) {
    fun toMMX(): LRRTime = LRRTime(hours, minutes)
}

fun LRRTime.toMym(): LRRTimeMYM = LRRTimeMYM(hours, minutes)
