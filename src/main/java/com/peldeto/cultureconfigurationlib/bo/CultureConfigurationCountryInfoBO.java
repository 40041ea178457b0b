/*
 * Plain mutable holder for one country's culture settings: its ISO and site codes, the locales
 * offered, default units drawn from the Unit enum, accepted currencies, a string-to-list map and a
 * boolean flag. It has no logic beyond getters, setters and toString. Each setter stores the
 * caller's reference as is, so lists and maps are shared rather than copied. Any field not yet set
 * reads back as null, or false for the flag.
 */
package com.peldeto.cultureconfigurationlib.bo;

import java.util.List;
import java.util.Map;

public class CultureConfigurationCountryInfoBO {
    /**
     * ISO Code of a country
     */
    private String countryCode;

    /**
     * List of available locales for this application in this country
     */
    private List<String> culture;

    /**
     * Site Code for this country
     */
    private String siteCode;

    /**
     * Default value of consumption unit for this country
     */
    private Unit defaultConsumptionUnit;
    /**
     * Default value of distance unit for this country
     */
    private Unit defaultDistanceUnit;
    /**
     * Default value of average consumption unit for this country
     */
    private Unit defaultAverageConsumptionUnit;
    /**
     * Default value of fuel price unit for this country
     */
    private Unit defaultPricePerConsumptionUnit;
    /**
     * Currency strings accepted for this country, kept in the order of the list that was passed
     * in.
     */
    private List<String> availableCurrencies;

    /**
     * Maps each string key to a list of strings; nothing here checks the keys or the list
     * contents.
     */
    private Map<String, List<String>> civility;

    /**
     * Primitive flag, so it reads false until setMessageDOM is called.
     */
    private boolean messageDOM;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Hands back the stored list itself, so a caller that edits it also changes this object.
     */
    public List<String> getCulture() {
        return culture;
    }

    public void setCulture(List<String> culture) {
        this.culture = culture;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    /**
     * Returns the stored map reference, so edits made through it also change this object.
     */
    public Map<String, List<String>> getCivility() {
        return civility;
    }

    public void setCivility(Map<String, List<String>> civility) {
        this.civility = civility;
    }

    /**
     * Returns null if no default was set, so callers must handle a missing unit.
     */
    public Unit getDefaultConsumptionUnit() {
        return defaultConsumptionUnit;
    }

    public void setDefaultConsumptionUnit(Unit defaultConsumptionUnit) {
        this.defaultConsumptionUnit = defaultConsumptionUnit;
    }

    public Unit getDefaultDistanceUnit() {
        return defaultDistanceUnit;
    }

    public void setDefaultDistanceUnit(Unit defaultDistanceUnit) {
        this.defaultDistanceUnit = defaultDistanceUnit;
    }

    public Unit getDefaultAverageConsumptionUnit() {
        return defaultAverageConsumptionUnit;
    }

    public void setDefaultAverageConsumptionUnit(Unit defaultAverageConsumptionUnit) {
        this.defaultAverageConsumptionUnit = defaultAverageConsumptionUnit;
    }

    public Unit getDefaultPricePerConsumptionUnit() {
        return defaultPricePerConsumptionUnit;
    }

    public void setDefaultPricePerConsumptionUnit(Unit defaultPricePerConsumptionUnit) {
        this.defaultPricePerConsumptionUnit = defaultPricePerConsumptionUnit;
    }

    public List<String> getAvailableCurrencies() {
        return availableCurrencies;
    }

    public void setAvailableCurrencies(List<String> availableCurrencies) {
        this.availableCurrencies = availableCurrencies;
    }

    public boolean isMessageDOM() {
        return messageDOM;
    }

    public void setMessageDOM(boolean messageDOM) {
        this.messageDOM = messageDOM;
    }

    /**
     * The price unit is printed under the label defaultFuelPriceUnit, which differs from the field
     * and getter name, so search logs for that label. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "CultureConfigurationCountryInfoBO{" +
                "countryCode='" + countryCode + '\'' +
                ", culture=" + culture +
                ", siteCode='" + siteCode + '\'' +
                ", defaultConsumptionUnit=" + defaultConsumptionUnit +
                ", defaultDistanceUnit=" + defaultDistanceUnit +
                ", defaultAverageConsumptionUnit=" + defaultAverageConsumptionUnit +
                ", defaultFuelPriceUnit=" + defaultPricePerConsumptionUnit +
                ", availableCurrencies=" + availableCurrencies +
                ", civility=" + civility +
                ", messageDOM=" + messageDOM +
                '}';
    }
}
