/*
 * Chosen positions in the matching unit and currency lists; each defaults to -1, which is not a
 * valid index.
 */
package com.base.domain.entities

data class UnitListIndex(
    var distanceIndex: Int = -1,
    var volumeIndex: Int = -1,
    var averageConsumptionIndex: Int = -1,
    var fuelPriceIndex: Int = -1,
    var currencyIndex: Int = -1
)
