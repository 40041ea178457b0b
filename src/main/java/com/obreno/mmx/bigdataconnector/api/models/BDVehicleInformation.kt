/*
 * Models a vehicle status snapshot read by Gson: trip, preconditioning, electric and fuel energy,
 * doors and service, keyed by VIN.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Electric and fuel data share one energy type and are told apart by JSON key; vehicleId alone is
 * mutable and can be set after parsing.
 */
data class BDVehicleInformation(
        val vin: String?,
        val lastUpdate: Date?,
        val lastTrip: BDTripInformation?,
        @SerializedName("precondition")
        val precondInformation: BDPrecondInformation?,
        @SerializedName("electricEnergy")
        val electricEnergyInformation: BDEnergyInformation?,
        @SerializedName("fuelEnergy")
        val fuelEnergyInformation: BDEnergyInformation?,
        val autonomy: Double?,
        val vehicleDoorsState: BDVehicleDoorsState?,
        val vehicleService: BDVehicleService?,
        var vehicleId: BDVehicleId? = null
)
