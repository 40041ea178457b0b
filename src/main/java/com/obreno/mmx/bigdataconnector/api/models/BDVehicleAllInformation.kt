/*
 * Holds a vehicle snapshot read through Gson under the keys given in each SerializedName, and
 * condenses it into a BDVehicleInformation that keeps only the first trip and a combined autonomy.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field is nullable with a null default, so keys absent from the JSON stay null.
 */
data class BDVehicleAllInformation(

    @SerializedName("vin")
    var vin : String? = null,

    @SerializedName("lastUpdate")
    var lastUpdate : Date? = null,

    @SerializedName("preconds")
    var preconds : BDPrecondInformation? = null,

    @SerializedName("electricEnergyInformation")
    var electricEnergyInformation : BDEnergyInformation? = null,

    @SerializedName("fuelEnergyInformation")
    var fuelEnergyInformation : BDEnergyInformation? = null,

    @SerializedName("allTrips")
    var allTrips: List<BDTripInformation>? = null,

    @SerializedName("vehicleDoorsState")
    var vehicleDoorsState : BDVehicleDoorsState? = null,

    @SerializedName("service")
    var service : BDVehicleService? = null

) {

    fun getBDVehicleInformation(): BDVehicleInformation {
        // The first trip is null when allTrips is null or empty. A missing autonomy counts as 0.0,
        // so fuel 300.0 with no electric data gives 300.0.
        return BDVehicleInformation(
            vin, lastUpdate,
            allTrips?.takeIf { it.isNotEmpty() }?.get(0),
            preconds, electricEnergyInformation, fuelEnergyInformation,
            (fuelEnergyInformation?.autonomy ?: 0.0) + (electricEnergyInformation?.autonomy ?: 0.0),
            vehicleDoorsState, service)
    }
}
