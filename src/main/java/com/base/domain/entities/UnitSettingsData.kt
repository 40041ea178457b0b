/*
 * Mutable holder pairing distance and consumption units with their labels, plus fuel price, price,
 * unit lists and indexes.
 */
package com.base.domain.entities

data class UnitSettingsData (
    var distanceUnit: String,
    var distanceUnitLabel: String,
    var consumptionUnit:String,
    var consumptionUnitLabel: String,
    var averageConsumptionUnit:String,
    var fuelPriceUnit: String,
    var priceUnit: String,
    var unitDefinedListData: UnitDefinedListData,
    var unitListIndex: UnitListIndex
)
