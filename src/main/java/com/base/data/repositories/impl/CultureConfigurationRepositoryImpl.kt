/*
 * Serves locale and culture settings from CultureConfigurationServiceDataSource and adds two other
 * collaborators. Parameter loading is handed to ParametersRepository, and maintenance details and
 * bus registration go to BOUserServiceDataSource. The class holds no state of its own; the saved
 * culture, country and site code are read from the culture data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.ParametersRepository
import com.peldeto.bouser.mym.bo.MaintenanceValues
import java.util.Locale

class CultureConfigurationRepositoryImpl(
    private val cultureConfigServiceDataSource: CultureConfigurationServiceDataSource,
    private val parametersRepository: ParametersRepository,
    private val bOUserServiceDataSource: BOUserServiceDataSource
) : CultureConfigurationRepository {

    override fun getCountries(): List<Locale> = cultureConfigServiceDataSource.getAvailableLocales()

    override fun getCurrentLocale(): Locale = cultureConfigServiceDataSource.getCurrentLocale()

    override fun saveCulture(language: String, country: String) =
        cultureConfigServiceDataSource.saveCulture(language, country)

    override fun loadCultureFile(culture: String) =
        cultureConfigServiceDataSource.loadCultureFile(culture)

    override fun getSavedCulture(): String = cultureConfigServiceDataSource.getSavedCulture()

    /**
     * Both name parts and fullNameReversedFlag are passed unchanged, so the data source builds the
     * final string and decides the name order.
     */
    override fun getLocalizedName(
        firstName: String,
        lastName: String,
        fullNameReversedFlag: Boolean
    ): String = cultureConfigServiceDataSource.getLocalizedName(
        firstName,
        lastName,
        fullNameReversedFlag
    )

    override fun updateCultureSavedApplication() =
        cultureConfigServiceDataSource.updateCultureSavedApplication()

    /**
     * The maintenance list is delivered through the callback, not returned; the function's own
     * return value is whatever the data source returns.
     */
    override fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit) =
         bOUserServiceDataSource.getMaintenanceDetails(callback)

    override fun getSavedCountry(): String = cultureConfigServiceDataSource.getSavedCountry()

    /**
     * Parameter loading goes to ParametersRepository rather than a data source, so this repository
     * depends on another repository.
     */
    override fun loadParameters() = parametersRepository.loadParameters()

    override fun getSiteCode(): String = cultureConfigServiceDataSource.getSiteCode()

    override fun getCountryCodeDevice(): String = cultureConfigServiceDataSource.getCountryCodeDevice()


    override fun splitLanguage(culture: String): String =
        cultureConfigServiceDataSource.splitLanguage(culture)

    /**
     * Both bus calls act on BOUserServiceDataSource, the same source that serves
     * getMaintenanceDetails.
     */
    override fun unregisterBus() = bOUserServiceDataSource.unregisterBus()

    override fun registerBus() = bOUserServiceDataSource.registerBus()
}
