/*
 * Serializable per-VIN record whose trip date, retry and trip counters default to zero.
 */
package com.obreno.cd2.vehicleconnection.model

import kotlinx.serialization.Serializable

@Serializable
internal data class DataControl(
    val vin: String,
    var lastTripDate: Long = 0,
    var retryValue: Int = 0,
    var lastTripNumber: Int = 0
)
