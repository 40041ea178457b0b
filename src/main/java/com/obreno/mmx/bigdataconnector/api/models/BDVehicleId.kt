/*
 * Pairs a vehicle identifier string with a validity date.
 */
package com.obreno.mmx.bigdataconnector.api.models

import java.util.Date

data class BDVehicleId(
    val vehicleId: String,
    val validity: Date
)
