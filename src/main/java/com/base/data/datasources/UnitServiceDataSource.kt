/*
 * Declares the contract for unit and locale handling: NumberFormat getters for no-decimal,
 * one-decimal and currency output, Float conversions and roundings of distance, volume, price and
 * speed, String formatting with unit labels, and saving of currency and unit preferences. Most
 * members return a value at once. getAverageConsumptionLastDays instead returns nothing and hands
 * its Float result to a CallBackListener, so callers must wait for the listener. Because Unit is
 * imported here, every Unit in this file means that imported type rather than Kotlin's Unit.
 */
package com.base.data.datasources

import com.base.utils.CallBackListener
import com.peldeto.cultureconfigurationlib.bo.Unit

import java.text.NumberFormat

interface UnitServiceDataSource {

    fun getNumberFormatNoDec(): NumberFormat

    fun getNumberFormatOneDec(): NumberFormat

    fun getCurrencyFormat(): NumberFormat

    fun getTripFuelCost(pricePerUnit: Float, consumptionInUnit: Float): Float

    /**
     * Takes a Float but returns a Long, so any fractional part is lost in the conversion.
     */
    fun getConvertedMI(distanceKM: Float): Long

    fun getRoundedDistance(distanceInKM: Float): Long

    fun getFormattedPrice(price: Float): String

    fun getFormattedPriceWithUnit(price: Float): String

    fun getPriceUnit(): String

    fun getDistanceUnit(): String

    fun getAverageConsumptionUnit(): String

    fun getAverageSpeedUnit(): String

    fun getFuelPriceUnit(): String

    fun getRoundedDistanceConverted(distanceInKM: Float): Long

    fun getFormattedDistance(distance: Long): String

    fun getRoundedDistanceWithUnit(distanceInKM: Float): String

    fun getRoundedDistanceWithUnitConverted(distanceInKM: Float): String

    fun getDistanceWithUnit(distanceInKM: Float): String

    fun getAverageConso(distanceInKM: Float, volumeInL: Float): Float

    fun getAverageSpeed(distanceInKm: Float, duration: Long): Float

    fun getConsumption(volumeInL: Float): Float

    fun getDistance(distanceInKM: Float): Float

    fun getLocalizedAddress(countryCode: String, street: String, zipCode: String, city: String, state: String): String

    fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float

    fun getUnconvertedPricePerConsumptionUnit(modifiedPrice: Float): Float

    fun getUnconvertedDistance(modifiedDistance: Float): Float

    fun getDistanceFormated(modifiedDistance: Float): String

    fun getConsumptionUnitLabel(): String

    fun getAvailableCurrencies(): List<String>

    fun saveUserPrefCurrency(key: String, value: String)

    fun getDefaultPriceUnit(): String

    fun isUnitDistanceChanged(changed: Boolean)

    fun getUnitPricePerConsumption(): String

    /**
     * Unit here is the imported type, so a Kotlin Unit value cannot be passed.
     */
    fun saveUserPrefUnit(key: String, unit: Unit)

    fun defaultPriceUnit(): String

    fun getFormattedFuelPriceWithUnit(price: Float): String

    fun getFormattedYearsAndMonths(yearsAndmonths: Float): String

    fun getAverageConsumptionLastDays(vin: String, numberOfDays: Int, consumptionCalculationMinMileage: Long, listener: CallBackListener<Float>)

    fun toFullLabel(unit: String): String

}
