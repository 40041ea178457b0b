package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRChargingState

/**
 * Charging state of a remote electric vehicle; the constants have the names of [LRRChargingState].
 */
enum class LRRChargingStateMYM {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED,
    UNKNOWN;

    fun toMMX(): LRRChargingState = LRRChargingState.valueOf(name)
}

fun LRRChargingState.toMym(): LRRChargingStateMYM = LRRChargingStateMYM.valueOf(name)
