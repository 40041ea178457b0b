/*
 * Extends a nullable vehicle-information model with a check that reports whether charging data
 * calls for a refresh; a missing object, energy section or charging info yields false.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

/**
 * Allow to check if an information LRRVehicleInformation needs a refresh
 */
fun LRRVehicleInformation?.checkForRefresh(): Boolean {
    if (this == null) return false
    if (electricEnergyInformation == null) return false

    electricEnergyInformation.chargingInfo?.let {
        // INPROGRESS is checked before the plug flag, so it returns true even when unplugged.
        if (it.chargingState == LRRChargingState.INPROGRESS) return true
        if (!it.isPlugged) return false
        return it.chargingState == LRRChargingState.DISCONNECTED
    } ?: return false
}
