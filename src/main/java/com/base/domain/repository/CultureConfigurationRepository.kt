/*
 * Declares culture and locale handling: loading culture files and parameters, saving and reading
 * the language and country, and name localisation. Maintenance values come back asynchronously
 * through a ResultEvent lambda.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.MaintenanceValues

import java.util.Locale

interface CultureConfigurationRepository {

    fun loadCultureFile(culture: String)
    fun loadParameters()
    fun updateCultureSavedApplication()
    fun getSavedCountry() : String
    fun getCurrentLocale(): Locale
    fun getCountryCodeDevice(): String
    fun getSavedCulture(): String
    fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit)
    fun splitLanguage(culture: String) : String
    fun saveCulture(language: String, country: String)
    fun getSiteCode() : String
    fun getCountries () : List<Locale>
    fun getLocalizedName(firstName: String, lastName: String, fullNameReversedFlag: Boolean): String
    /**
     * Declared as a pair with unregisterBus.
     */
    fun registerBus()
    fun unregisterBus()

}
