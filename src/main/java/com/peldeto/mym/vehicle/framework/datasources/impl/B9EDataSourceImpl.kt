package com.peldeto.mym.vehicle.framework.datasources.impl

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.Parameters
import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource

class B9EDataSourceImpl(
    private val parameters: Parameters,
    private val cultureConfigurationService: CultureConfigurationService
) : B9EDataSource {

    override fun getBaseKuanticUrl(): String? = parameters.urlKuantic

    /**
     * The language part of the saved culture ("fr" for "fr_FR"); null without a saved culture.
     */
    override fun getLanguage(): String? =
        cultureConfigurationService.savedCulture?.let { cultureConfigurationService.splitLanguage(it) }
}
