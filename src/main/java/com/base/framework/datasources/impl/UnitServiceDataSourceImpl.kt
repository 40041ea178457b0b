/*
 * Exposes unit labels, unit conversions, number formats and saved unit preferences to the data
 * layer by putting a UnitService behind the UnitServiceDataSource contract. Each method passes its
 * arguments unchanged to one UnitService call and returns that result, and the class keeps no
 * state of its own. A few methods do slightly more: two turn a null default price unit into an
 * empty string, and two return the same rounded-miles value, one as a Float and one as a Long.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.UnitServiceDataSource
import com.base.utils.CallBackListener
import com.peldeto.cultureconfigurationlib.bo.Unit
import com.peldeto.mym.utilities.UnitService

import java.text.NumberFormat

class UnitServiceDataSourceImpl(private val unitService: UnitService) : UnitServiceDataSource {

    override fun getDistanceUnit(): String {
        return unitService.getDistanceUnit()
    }

    override fun getConsumptionUnitLabel(): String {
        return unitService.getConsumptionUnitLabel()
    }

    override fun getAverageConsumptionUnit(): String {
        return unitService.getAverageConsumptionUnit()
    }

    override fun getFuelPriceUnit(): String {
        return unitService.getFuelPriceUnit()
    }

    override fun getPriceUnit(): String {
        return unitService.getPriceUnit()
    }

    override fun getDefaultPriceUnit(): String {
        // The Elvis fallback turns a null from UnitService into an empty string, so the non-null
        // String return type holds.
        return unitService.getDefaultPriceUnit() ?: ""
    }

    override fun getAvailableCurrencies(): List<String> {
        return unitService.getAvailableCurrencies()
    }

    /**
     * The key and unit are not checked here, so any rule about which keys are valid lives in
     * UnitService.
     */
    override fun saveUserPrefUnit(key: String, unit: Unit) {
        unitService.saveUserPrefUnit(key, unit)
    }

    override fun saveUserPrefCurrency(key: String, value: String) {
        unitService.saveUserPrefCurrency(key, value)
    }

    /**
     * The result comes from getRoundedDistanceMI, the same call getConvertedMI makes, widened from
     * Long to Float. It therefore has no fractional part: a rounded 12 comes back as 12.0.
     */
    override fun getDistance(distanceInKM: Float): Float {

        return unitService.getRoundedDistanceMI(distanceInKM).toFloat()
    }

    override fun getNumberFormatNoDec(): NumberFormat {
        return unitService.getNumberFormatNoDec()
    }

    override fun getNumberFormatOneDec(): NumberFormat {
        return unitService.getNumberFormatOneDec()
    }

    /**
     * Distance is given in kilometres and volume in litres; the output unit and the rounding are
     * whatever UnitService applies.
     */
    override fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float {
        return unitService.getAverageConso(distanceInKm, volumeInL)
    }

    override fun getConsumption(volumeInL: Float): Float {
        return unitService.getConsumption(volumeInL)
    }

    override fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float {
        return unitService.getConvertedPricePerConsumptionUnit(priceInL)
    }

    override fun getUnitPricePerConsumption(): String {
        return unitService.getUnitPricePerConsumption()
    }

    /**
     * Duration is a Long count of seconds, while distance is a Float in kilometres. The result is
     * passed back exactly as UnitService returns it.
     */
    override fun getAverageSpeed(distanceInKm: Float, durationInSec: Long): Float {
        return unitService.getAverageSpeed(distanceInKm, durationInSec)
    }

    override fun getAverageSpeedUnit(): String {
        return unitService.getAverageSpeedUnit()
    }

    override fun getCurrencyFormat(): NumberFormat {
        return unitService.getCurrencyFormat()
    }

    /**
     * This makes the same UnitService call as getRoundedDistanceWithUnitConverted, so both methods
     * return identical strings for the same input.
     */
    override fun getRoundedDistanceWithUnit(distanceInKM: Float): String {

        return unitService.getRoundedDistanceWithUnitConverted(distanceInKM)
    }

    override fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float {
        return unitService.getTripFuelCost(pricePerLiter, consumptionInL)
    }

    override fun getFormattedPrice(price: Float): String {
        return unitService.getFormattedPrice(price)
    }

    override fun getDistanceFormated(price: Float): String {
        return unitService.getDistanceFormated(price)
    }

    override fun getUnconvertedPricePerConsumptionUnit(priceInput: Float): Float {
        return unitService.getUnconvertedPricePerConsumptionUnit(priceInput)
    }

    override fun toFullLabel(unitShort: String): String {
        return unitService.toFullLabel(unitShort)
    }

    override fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String {
        return unitService.getFormattedFuelPriceWithUnit(pricePerLiter)
    }

    override fun getFormattedYearsAndMonths(age: Float): String {
        return unitService.getFormattedYearsAndMonths(age)
    }

    /**
     * This gives the same result as getDefaultPriceUnit: both call UnitService.getDefaultPriceUnit
     * and map null to an empty string.
     */
    override fun defaultPriceUnit(): String {
        return unitService.getDefaultPriceUnit() ?: ""
    }

    override fun getDistanceWithUnit(distanceInKM: Float): String {
        return unitService.getDistanceWithUnit(distanceInKM)
    }

    override fun getUnconvertedDistance(distanceInKM: Float): Float {
        return unitService.getUnconvertedDistance(distanceInKM)
    }

    override fun getRoundedDistance(distanceInKM: Float): Long {
        return unitService.getRoundedDistance(distanceInKM)
    }

    override fun getFormattedPriceWithUnit(price: Float): String {
        return unitService.getFormattedPriceWithUnit(price)
    }

    override fun getFormattedDistance(distance: Long): String {
        return unitService.getFormattedDistance(distance)
    }

    /**
     * The method returns at once, and the average arrives later through the callback. The thread
     * it arrives on and how failures are reported are left to UnitService.
     */
    override fun getAverageConsumptionLastDays(
        vin: String,
        days: Int,
        minTripDistanceKm: Long,
        callback: CallBackListener<Float>
    ) {
        unitService.getAverageConsumptionLastDays(vin, days, minTripDistanceKm, callback)
    }

    /**
     * All five parameters are Strings and are passed on in this exact order. A swapped argument at
     * a call site would still compile, so call sites must keep the order country code, street, zip
     * code, city, state.
     */
    override fun getLocalizedAddress(countryCode: String, street: String, zipCode: String, city: String, state: String): String {
        return unitService.getLocalizedAddress(countryCode, street, zipCode, city, state)
    }

    /**
     * Despite its name, this returns nothing; it only passes the flag on to UnitService, where any
     * effect of a distance-unit change takes place.
     */
    override fun isUnitDistanceChanged(isChanged: Boolean) {
        unitService.isUnitDistanceChanged(isChanged)
    }

    override fun getRoundedDistanceWithUnitConverted(distanceInKM: Float): String {
        return unitService.getRoundedDistanceWithUnitConverted(distanceInKM)
    }

    /**
     * This returns the rounded distance as a bare Long, while getRoundedDistanceWithUnitConverted
     * returns it as a formatted string.
     */
    override fun getRoundedDistanceConverted(distanceInKM: Float): Long {
        return unitService.getRoundedDistanceConverted(distanceInKM)
    }

    /**
     * This is the same call as getDistance, but it keeps the Long result instead of widening it to
     * Float.
     */
    override fun getConvertedMI(distance: Float): Long {
        return unitService.getRoundedDistanceMI(distance)
    }
}
