/*
 * Converts values named in km and litres into the user's culture and formats them. The
 * getUnconverted methods turn modified values back. The remaining methods save unit and currency
 * choices and format addresses and years-and-months values.
 */
package com.base.domain.repository;

import com.base.utils.CallBackListener;
import com.peldeto.cultureconfigurationlib.bo.Unit;

import java.text.NumberFormat;
import java.util.List;

/**
 * Units, number formats and conversions of the user's culture (distance, consumption, price).
 * Kotlin callers read the getters as properties (distanceUnit, priceUnit, ...).
 */
public interface UnitServiceRepository {

    NumberFormat getNumberFormatNoDec();
    NumberFormat getNumberFormatOneDec();
    NumberFormat getCurrencyFormat();
    float getTripFuelCost(float pricePerUnit, float consumptionInUnit);
    /**
     * Returns whole miles as a long, so the fraction is lost.
     */
    long getConvertedMI(float distanceKM);
    long getRoundedDistance(float distanceInKM);
    String getFormattedPrice(float price);
    String getFormattedPriceWithUnit(float price);
    String getPriceUnit();
    String getDistanceUnit();
    String getAverageConsumptionUnit();
    String getAverageSpeedUnit();
    String getFuelPriceUnit();
    long getRoundedDistanceConverted(float distanceInKM);
    String getFormattedDistance(long distance);
    String getRoundedDistanceWithUnit(float distanceInKM);
    String getRoundedDistanceWithUnitConverted(float distanceInKM);
    String getDistanceWithUnit(float distanceInKM);
    float getAverageConso(float distanceInKM, float volumeInL);
    float getAverageSpeed(float distanceInKm, long duration);
    float getConsumption(float volumeInL);
    float getDistance(float distanceInKM);
    String getLocalizedAddress(String countryCode, String street, String zipCode, String city, String state);
    /**
     * The converted and unconverted price per consumption unit form a pair of opposite
     * conversions.
     */
    float getConvertedPricePerConsumptionUnit(float priceInL);
    float getUnconvertedPricePerConsumptionUnit(float modifiedPrice);
    float getUnconvertedDistance(float modifiedDistance);
    String getDistanceFormated(float modifiedDistance);
    String getConsumptionUnitLabel();
    List<String> getAvailableCurrencies();
    void saveUserPrefCurrency(String key, String value);
    /**
     * Despite its is-prefix it takes a boolean and returns nothing, so it records a change rather
     * than asking about one.
     */
    void isUnitDistanceChanged(boolean changed);
    String getUnitPricePerConsumption();
    void saveUserPrefUnit(String key, Unit unit);
    String defaultPriceUnit();
    String getFormattedFuelPriceWithUnit(float price);
    /**
     * Years and months come packed into one float.
     */
    String getFormattedYearsAndMonths(float yearsAndmonths);
    /**
     * Runs asynchronously: the average for the vin over numberOfDays arrives as a Float through
     * the listener, and a minimum mileage bounds the calculation.
     */
    void getAverageConsumptionLastDays(String vin, int numberOfDays, long consumptionCalculationMinMileage, CallBackListener<Float> listener);
    String toFullLabel(String unit);
}
