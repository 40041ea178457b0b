/*
 * Pairs a mutable list of vehicles with one device record.
 */
package com.base.domain.entities

data class TechnicalLog(
    var vehicle: MutableList<TechnicalVehicle>,
    var device: TechnicalDevice
)
