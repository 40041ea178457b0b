/*
 * Carries a vehicle status snapshot and maps it to RemoteVehicleInformation, delegating each
 * nested object to its own converter.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteVehicleInformation
import java.util.Date

/**
 * precondInformation is the only var, so it can be reassigned before conversion.
 */
data class RemoteVehicleInformationBO (
    val vin: String?,
    val lastUpdate: Date?,
    val autonomy: Double,
    var precondInformation: RemotePrecondInformationBO?,
    val electricEnergyInformation: RemoteEnergyInformationBO?,
    val fuelEnergyInformation: RemoteEnergyInformationBO?,
    val doorStateInformation: RemoteVehicleDoorsStateBO?,
    val vehicleService: RemoteServiceBO?
){
    fun toRemoteVehicleInformation(): RemoteVehicleInformation{
        // Absent nested objects, and a service with no type, map to null via safe calls rather
        // than throwing.
        return RemoteVehicleInformation(
            vin,
            lastUpdate,
            autonomy,
            precondInformation?.toRemotePrecondInformation(),
            electricEnergyInformation?.toRemoteEnergyInformation(),
            fuelEnergyInformation?.toRemoteEnergyInformation(),
            doorStateInformation?.toRemoteVehicleDoorsState(),
            vehicleService?.type?.toRemoteServiceType()
        )
    }
}
