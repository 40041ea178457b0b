/*
 * Domain copy of the library's energy information, mapped both ways. The charging information
 * converts through its own mappers, while the energy type and both dates are passed as they are.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRREnergyType
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation
import java.util.Date

/**
 * Electric or fuel energy of a remote vehicle: level, consumption, autonomy and, for the battery,
 * its charging.
 */
data class LRREnergyInformationMYM(
    val type: LRREnergyType?,
    val chargingLevel: Double,
    val consumption: Double,
    val autonomy: Double,
    val chargingInfo: LRRChargingInformationMYM?,
    val lastUpdate: Date?,
    val updatedAt: Date?
) {
    /**
     * A null chargingInfo stays null; every other field is set on a fresh LRREnergyInformation.
     */
    fun toMMX(): LRREnergyInformation = LRREnergyInformation().also {
        it.type = type
        it.chargingLevel = chargingLevel
        it.consumption = consumption
        it.autonomy = autonomy
        it.chargingInfo = chargingInfo?.toMMX()
        it.lastUpdate = lastUpdate
        it.updatedAt = updatedAt
    }
}

fun LRREnergyInformation.toMym(): LRREnergyInformationMYM = LRREnergyInformationMYM(
    type,
    chargingLevel,
    consumption,
    autonomy,
    chargingInfo?.toMym(),
    lastUpdate,
    updatedAt
)
