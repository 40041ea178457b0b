/*
 * Mutable holder for consumption and fuel-price values, pairing numeric fields with display
 * strings. Numbers default to zero and strings to empty, so an instance can be built before any
 * value is known.
 */
package com.peldeto.mym.smartapps.domain.entities

data class AverageConsumptionData(
    var isSelectedCarBEV: Boolean = false,
    var isSelectedCarPHEV: Boolean = false,
    var consumption: Float = 0f,
    var consumptionUnitLabel: String = "",
    var averageConsumptionUnit: String = "",
    var pricePerLiter: Float = 0f,
    var tripFuelCost: String = "",
    var priceUnit: String = "",
    var pricePerLiterInPriceFormat: String = "",
    var fuelPriceUnit: String = "",
    var selectedCarPricePerLitre: Float = 0.0f,
    var unitPricePerConsumption: String = ""
)
