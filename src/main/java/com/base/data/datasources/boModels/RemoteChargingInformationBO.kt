/*
 * Holds charging status in the data layer and converts it to the feature-level
 * RemoteChargingInformation, passing most fields through unchanged and turning the deferred
 * charging time into a string.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteChargingInformation
import com.base.features.remote.model.RemoteChargingMode
import com.base.features.remote.model.RemoteChargingState

data class RemoteChargingInformationBO(
    val isPlugged: Boolean,
    var chargingState: RemoteChargingState?,
    val chargingRate: Double,
    val remainingTime: String,
    var nextDeferedChargingDate: RemoteTimeBO?,
    val chargingMode: RemoteChargingMode?
) {
    /**
     * Reads the current values at call time, since chargingState and nextDeferedChargingDate are
     * mutable; a null deferred date yields a null nextDeferredChargingTime.
     */
    fun toRemoteChargingInformation(): RemoteChargingInformation {
        return RemoteChargingInformation(
            isPlugged = isPlugged,
            chargingState = chargingState,
            chargingRate = chargingRate,
            remainingTime = remainingTime,
            nextDeferredChargingTime = nextDeferedChargingDate?.toRemoteTimeString(),
            chargingMode = chargingMode
        )
    }

}
