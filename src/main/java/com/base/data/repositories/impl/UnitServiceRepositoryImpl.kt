/*
 * Gives the domain layer unit and format services: number and currency formats; distance,
 * consumption, speed and price conversions and formatting; unit labels; currency and unit
 * preferences; and an average consumption over recent days. Every method passes its arguments in
 * order to UnitServiceDataSource and returns its result unchanged. Rounding, units and locale
 * therefore all come from the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UnitServiceDataSource
import com.base.domain.repository.UnitServiceRepository
import com.base.utils.CallBackListener
import com.peldeto.cultureconfigurationlib.bo.Unit
import java.text.NumberFormat

/**
 * Hands every call to the data source unchanged.
 */
class UnitServiceRepositoryImpl(private val unitServiceDataSource: UnitServiceDataSource) : UnitServiceRepository {

    /**
     * These format objects come straight from the data source, one each for no decimals, one
     * decimal and currency.
     */
    override fun getNumberFormatNoDec(): NumberFormat = unitServiceDataSource.getNumberFormatNoDec()
    override fun getNumberFormatOneDec(): NumberFormat = unitServiceDataSource.getNumberFormatOneDec()
    override fun getCurrencyFormat(): NumberFormat = unitServiceDataSource.getCurrencyFormat()
    /**
     * Both arguments are Floats, passed in order: price first, then consumption.
     */
    override fun getTripFuelCost(pricePerUnit: Float, consumptionInUnit: Float): Float = unitServiceDataSource.getTripFuelCost(pricePerUnit, consumptionInUnit)
    /**
     * The return type is Long, so the converted distance comes back as a whole number; the
     * rounding is done by the data source.
     */
    override fun getConvertedMI(distanceKM: Float): Long = unitServiceDataSource.getConvertedMI(distanceKM)
    override fun getRoundedDistance(distanceInKM: Float): Long = unitServiceDataSource.getRoundedDistance(distanceInKM)
    override fun getFormattedPrice(price: Float): String = unitServiceDataSource.getFormattedPrice(price)
    override fun getFormattedPriceWithUnit(price: Float): String = unitServiceDataSource.getFormattedPriceWithUnit(price)
    override fun getPriceUnit(): String = unitServiceDataSource.getPriceUnit()
    override fun getDistanceUnit(): String = unitServiceDataSource.getDistanceUnit()
    override fun getAverageConsumptionUnit(): String = unitServiceDataSource.getAverageConsumptionUnit()
    override fun getAverageSpeedUnit(): String = unitServiceDataSource.getAverageSpeedUnit()
    override fun getFuelPriceUnit(): String = unitServiceDataSource.getFuelPriceUnit()
    override fun getRoundedDistanceConverted(distanceInKM: Float): Long = unitServiceDataSource.getRoundedDistanceConverted(distanceInKM)
    override fun getFormattedDistance(distance: Long): String = unitServiceDataSource.getFormattedDistance(distance)
    override fun getRoundedDistanceWithUnit(distanceInKM: Float): String = unitServiceDataSource.getRoundedDistanceWithUnit(distanceInKM)
    override fun getRoundedDistanceWithUnitConverted(distanceInKM: Float): String = unitServiceDataSource.getRoundedDistanceWithUnitConverted(distanceInKM)
    override fun getDistanceWithUnit(distanceInKM: Float): String = unitServiceDataSource.getDistanceWithUnit(distanceInKM)
    override fun getAverageConso(distanceInKM: Float, volumeInL: Float): Float = unitServiceDataSource.getAverageConso(distanceInKM, volumeInL)
    /**
     * The duration is a Long passed through as given; its unit is whatever the data source
     * expects.
     */
    override fun getAverageSpeed(distanceInKm: Float, duration: Long): Float = unitServiceDataSource.getAverageSpeed(distanceInKm, duration)
    override fun getConsumption(volumeInL: Float): Float = unitServiceDataSource.getConsumption(volumeInL)
    override fun getDistance(distanceInKM: Float): Float = unitServiceDataSource.getDistance(distanceInKM)
    /**
     * Address parts go through in the order country code, street, zip code, city, state. Because
     * all five are Strings, the compiler would not catch two swapped arguments.
     */
    override fun getLocalizedAddress(countryCode: String, street: String, zipCode: String, city: String, state: String): String = unitServiceDataSource.getLocalizedAddress(countryCode, street, zipCode, city, state)
    /**
     * This method and the next each take and return a Float price; which direction each converts
     * is left to the data source.
     */
    override fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float = unitServiceDataSource.getConvertedPricePerConsumptionUnit(priceInL)
    override fun getUnconvertedPricePerConsumptionUnit(modifiedPrice: Float): Float = unitServiceDataSource.getUnconvertedPricePerConsumptionUnit(modifiedPrice)
    override fun getUnconvertedDistance(modifiedDistance: Float): Float = unitServiceDataSource.getUnconvertedDistance(modifiedDistance)
    override fun getDistanceFormated(modifiedDistance: Float): String = unitServiceDataSource.getDistanceFormated(modifiedDistance)
    override fun getConsumptionUnitLabel(): String = unitServiceDataSource.getConsumptionUnitLabel()
    override fun getAvailableCurrencies(): List<String> = unitServiceDataSource.getAvailableCurrencies()
    /**
     * The key and value are both plain Strings, passed through as given.
     */
    override fun saveUserPrefCurrency(key: String, value: String) = unitServiceDataSource.saveUserPrefCurrency(key, value)
    /**
     * Takes a Boolean and passes it on unchanged.
     */
    override fun isUnitDistanceChanged(changed: Boolean) = unitServiceDataSource.isUnitDistanceChanged(changed)
    override fun getUnitPricePerConsumption(): String = unitServiceDataSource.getUnitPricePerConsumption()
    /**
     * Unit here is the cultureconfigurationlib type imported above, not kotlin.Unit.
     */
    override fun saveUserPrefUnit(key: String, unit: Unit) = unitServiceDataSource.saveUserPrefUnit(key, unit)
    override fun defaultPriceUnit(): String = unitServiceDataSource.defaultPriceUnit()
    override fun getFormattedFuelPriceWithUnit(price: Float): String = unitServiceDataSource.getFormattedFuelPriceWithUnit(price)
    override fun getFormattedYearsAndMonths(yearsAndmonths: Float): String = unitServiceDataSource.getFormattedYearsAndMonths(yearsAndmonths)
    /**
     * The average arrives through listener. numberOfDays and consumptionCalculationMinMileage go
     * to the data source as given.
     */
    override fun getAverageConsumptionLastDays(vin: String, numberOfDays: Int, consumptionCalculationMinMileage: Long, listener: CallBackListener<Float>) = unitServiceDataSource.getAverageConsumptionLastDays(vin, numberOfDays, consumptionCalculationMinMileage, listener)
    override fun toFullLabel(unit: String): String = unitServiceDataSource.toFullLabel(unit)
}
