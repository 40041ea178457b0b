/*
 * Holds the option lists for each unit setting and for currencies; each list starts empty until
 * filled.
 */
package com.base.domain.entities

data class UnitDefinedListData (
    var distanceList: List<String> = emptyList(),
    var volumeList: List<String> = emptyList(),
    var averageConsumptionList: List<String> = emptyList(),
    var fuelPriceList: List<String> = emptyList(),
    var availableCurrencies: List<String> = emptyList()
)
