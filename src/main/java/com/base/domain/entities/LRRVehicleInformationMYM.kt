/*
 * Converts long-range remote vehicle information between the remote layer's mutable
 * LRRVehicleInformation and this immutable data class, in both directions. The preconditioning
 * part and the electric and fuel energy parts go through their own toMMX and toMym. Last trip,
 * door state and vehicle service keep the remote layer's types and are handed over unconverted. A
 * null nested part stays null either way because of the safe calls.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRTripInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleDoorsState
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleService
import java.util.Date

/**
 * What the long-range remote reports of a vehicle (preconditioning, electric and fuel energy,
 * doors, last trip), as the LEV screens read it; toMMX gives the remote layer's object back.
 */
data class LRRVehicleInformationMYM(
    val vin: String?,
    val lastUpdate: Date?,
    val lastTrip: LRRTripInformation?,
    val precondInformation: LRRPrecondInformationMYM?,
    val electricEnergyInformation: LRREnergyInformationMYM?,
    val fuelEnergyInformation: LRREnergyInformationMYM?,
    val doorState: LRRVehicleDoorsState?,
    val vehicleService: LRRVehicleService?,
    val autonomy: Double
) {
    /**
     * Builds a fresh LRRVehicleInformation and sets all nine fields on it inside also, which
     * returns that object.
     */
    fun toMMX(): LRRVehicleInformation = LRRVehicleInformation().also {
        it.vin = vin
        it.lastUpdate = lastUpdate
        it.lastTrip = lastTrip
        it.precondInformation = precondInformation?.toMMX()
        it.electricEnergyInformation = electricEnergyInformation?.toMMX()
        it.fuelEnergyInformation = fuelEnergyInformation?.toMMX()
        it.doorState = doorState
        it.vehicleService = vehicleService
        it.autonomy = autonomy
    }
}

/**
 * The reverse mapping passes the constructor arguments by position, so they must follow the
 * declaration order, which ends with the non-null Double autonomy.
 */
fun LRRVehicleInformation.toMym(): LRRVehicleInformationMYM = LRRVehicleInformationMYM(
    vin,
    lastUpdate,
    lastTrip,
    precondInformation?.toMym(),
    electricEnergyInformation?.toMym(),
    fuelEnergyInformation?.toMym(),
    doorState,
    vehicleService,
    autonomy
)
