/*
 * A vehicle's remote status: VIN, last update time, autonomy, preconditioning, electric and fuel
 * energy, doors and service type.
 */
package com.base.features.remote.model

import java.util.Date

/**
 * lastUpdate, precondInformation, doorState and isCommandResult are var, so they can change after
 * construction.
 */
data class RemoteVehicleInformation(
    val vin: String?,
    var lastUpdate: Date?,
    val autonomy: Double,
    var precondInformation: RemotePrecondInformation?,
    val electricEnergyInformation: RemoteEnergyInformation?,
    val fuelEnergyInformation: RemoteEnergyInformation?,
    var doorState: RemoteVehicleDoorsState?,
    val vehicleService: RemoteServiceType?,
    var isCommandResult: Boolean = false
)
