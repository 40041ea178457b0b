/*
 * Holds energy status in the data layer and converts it to the feature-level
 * RemoteEnergyInformation, delegating nested charging details to RemoteChargingInformationBO's own
 * conversion.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemoteEnergyType
import java.util.Date

data class RemoteEnergyInformationBO(
    val updatedAt: Date?,
    val type: RemoteEnergyType?,
    val chargingLevel: Double,
    val consumption: Double,
    val autonomy: Double,
    val chargingInfo: RemoteChargingInformationBO?
) {
    /**
     * updatedAt is passed on as lastUpdate, and a missing chargingInfo stays null instead of being
     * converted.
     */
    fun toRemoteEnergyInformation(): RemoteEnergyInformation {
        return RemoteEnergyInformation(
            lastUpdate = updatedAt,
            type = type,
            chargingLevel = chargingLevel,
            consumption = consumption,
            autonomy = autonomy,
            chargingInfo = chargingInfo?.toRemoteChargingInformation()
        )
    }

}
