package com.base.domain.entities

/**
 * DATA class to hold Fuel local information
 */
data class FuelPriceData(

    /**
     * Valid Fuel Price local definition.
     * Empty String if invalid.
     */
    var validFuelPrice: String = "",

    /**
     * Fuel Price State
     */
    var fuelPriceState: FuelPriceState = FuelPriceState.INVALID
)
