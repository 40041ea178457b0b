/*
 * Identifies a vehicle by VCProtocol and VIN; type must be passed even when null, while version
 * may be omitted.
 */
package com.obreno.cd2.vehicleconnection.model

data class Vehicle(
        val protocol: VCProtocol,
        val vin: String,
        val type: String?,
        val version: String? = null
)
