/*
 * Adapts CultureConfigurationService to the data-layer interface. It passes locale lists, saved
 * culture and country, site code, device country, name formatting and language splitting directly
 * to the service. Only two members add behaviour of their own.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.MyMarqueApplication
import java.util.Locale

/**
 * Manage Implementation to use CultureConfigurationService
 */
class CultureConfigurationServiceDataSourceImpl(
    private val cultureConfigService: CultureConfigurationService,
    private val applicationContext: Context
) :
    CultureConfigurationServiceDataSource {


    override fun getAvailableLocales(): List<Locale> {
        return cultureConfigService.availableLocales
    }

    override fun getCurrentLocale(): Locale {
        return cultureConfigService.currentLocale
    }

    override fun saveCulture(language: String, country: String) {
        return cultureConfigService.saveCulture(language, country)
    }

    override fun loadCultureFile(culture: String) {
        cultureConfigService.loadCultureFile(culture)
    }

    override fun getSavedCulture(): String {
        // Callers get "" instead of null when the service has no saved culture.
        return cultureConfigService.savedCulture ?: ""
    }

    override fun getSavedCountry(): String {
        return cultureConfigService.savedCountry
    }

    /**
     * Casts the injected context to MyMarqueApplication, so passing any other Context type makes
     * this throw ClassCastException.
     */
    override fun updateCultureSavedApplication() {
        (applicationContext as MyMarqueApplication).onCultureSaved()
    }

    override fun getSiteCode(): String {
        return cultureConfigService.siteCode
    }

    override fun getCountryCodeDevice(): String {
        return cultureConfigService.countryCodeDevice
    }

    override fun getLocalizedName(
        firstName: String,
        lastName: String,
        fullNameReversedFlag: Boolean
    ): String {
        // The name order for fullNameReversedFlag is decided entirely by the service.
        return cultureConfigService.getLocalizedName(firstName, lastName, fullNameReversedFlag)
    }

    override fun splitLanguage(culture: String): String {
        return cultureConfigService.splitLanguage(culture)
    }
}
