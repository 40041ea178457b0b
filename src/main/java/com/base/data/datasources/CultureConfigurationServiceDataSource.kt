/*
 * Locale and culture settings: available and current Locale, saving language and country, loading
 * a culture file, saved values, site code, device country code and localized names.
 */
package com.base.data.datasources

import java.util.Locale

interface CultureConfigurationServiceDataSource {
    fun getAvailableLocales(): List<Locale>
    fun getCurrentLocale(): Locale
    fun saveCulture(language: String, country: String)
    fun loadCultureFile(culture: String)
    fun getSavedCulture(): String
    fun getSavedCountry(): String
    fun updateCultureSavedApplication()
    fun getSiteCode(): String
    fun getCountryCodeDevice(): String
    fun getLocalizedName(firstName: String, lastName: String, fullNameReversedFlag: Boolean): String
    fun splitLanguage(culture: String): String
}
