/*
 * Reshapes O2C vehicle information into a result map and maps the PIMS log levels onto O2C's.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.pims.core.model.vehice.VehicleLogLevel

/**
 * The keys the app reads back from pims.vehicle.informations (O2X); absent values are left out.
 */
fun O2CVehicleInformation?.asMap(): Map<String, Any?> {
    val result = HashMap<String, Any?>()
    // A null vehicle gives an empty map. Each field is added only when it is non-null, so the map
    // has between zero and six keys.
    this?.also { vehicle ->
        vehicle.vin?.let { result["vin"] = it }
        vehicle.status?.let { result["status"] = it }
        vehicle.receivedAt?.let { result["receivedAt"] = it }
        vehicle.data?.let { result["data"] = it }
        vehicle.currentAlert?.let { result["currentAlert"] = it }
        vehicle.previousAlert?.let { result["previousAlert"] = it }
    }
    return result
}

fun VehicleLogLevel.toO2CLogLevel(): O2CLogLevel = when (this) {
    VehicleLogLevel.High -> O2CLogLevel.High
    VehicleLogLevel.Low -> O2CLogLevel.Low
}
