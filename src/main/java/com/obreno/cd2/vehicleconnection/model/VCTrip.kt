/*
 * Holds one trip as an immutable data class: three required VCPosition values and a VCTripType,
 * plus optional fuel, battery, other-energy and maintenance readings.
 */
package com.obreno.cd2.vehicleconnection.model

/**
 * Every optional field defaults to null, so a caller can supply only address, start, end and type;
 * equality and copy cover all fields.
 */
data class VCTrip(
        val number: Int? = null,
        val privacy: Int? = null,
        val fuelConsumption: Long? = null,
        val fuelAutonomy: Long? = null,
        val otherEnergyConsumption: Long? = null,
        val otherEnergyDistance: Long? = null,
        val otherEnergyAutonomy: Long? = null,
        val otherEnergyLevel: Int? = null,
        val otherEnergyType: Int? = null,
        val batteryAutonomy: Long? = null,
        val batteryTripMileage: Float? = null,
        val maintenanceKMExceed: Boolean? = null,
        val userID: String? = null,
        val daysForNextMaintenance: Long? = null,
        val fuelLevel: Int? = null,
        val kmBeforeNextMaintenance: Long? = null,
        val maintenanceExceed: Boolean? = null,
        val address: VCPosition,
        val start: VCPosition,
        val end: VCPosition,
        val type: VCTripType,
        val miscAlerts: String? = null
)
