/*
 * Domain copy of the library's charging information, mapped both ways. The nested state and the
 * deferred date convert through their own mappers, and a null stays null.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRChargingMode
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation

/**
 * Charging of a remote electric vehicle: mode, state, whether it is plugged, remaining time, rate
 * and the next deferred charging.
 */
data class LRRChargingInformationMYM(
    val chargingMode: LRRChargingMode?,
    val chargingState: LRRChargingStateMYM?,
    val isPlugged: Boolean,
    val remainingTime: Long,
    val chargingRate: Double,
    val nextDeferedChargingDate: LRRTimeMYM?
) {
    /**
     * Built with the no-argument constructor, then filled field by field. chargingMode is the
     * library enum itself, so it is copied without mapping.
     */
    fun toMMX(): LRRChargingInformation = LRRChargingInformation().also {
        it.chargingMode = chargingMode
        it.chargingState = chargingState?.toMMX()
        it.isPlugged = isPlugged
        it.remainingTime = remainingTime
        it.chargingRate = chargingRate
        it.nextDeferedChargingDate = nextDeferedChargingDate?.toMMX()
    }
}

/**
 * chargingState maps through valueOf by name, which throws IllegalArgumentException for any
 * library state name that LRRChargingStateMYM lacks.
 */
fun LRRChargingInformation.toMym(): LRRChargingInformationMYM = LRRChargingInformationMYM(
    chargingMode,
    chargingState?.toMym(),
    isPlugged,
    remainingTime,
    chargingRate,
    nextDeferedChargingDate?.toMym()
)
