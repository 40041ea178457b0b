/*
 * Groups fuel price and trip cost strings with two separate unit strings.
 */
package com.peldeto.mym.smartapps.domain.entities

data class FuelData(
    var fuelPriceFormatted: String = "",
    var tripCostFormatted: String = "",
    var priceUnit: String = "",
    var fuelPriceUnit: String = ""
)
