package com.peldeto.mym.vehicle.data.repository.impl

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.vehicle.domain.repository.VehicleRepository

class VehicleRepositoryImpl(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val cultureConfigurationService: CultureConfigurationService
) : VehicleRepository {

    /**
     * The language part of the saved culture, e.g. "fr" for "fr_FR".
     */
    override fun splitLanguage(): String =
        cultureConfigurationService.splitLanguage(cultureConfigurationService.savedCulture)

    /**
     * True when the settings name AWS as the provider reading the VIN from a photo.
     */
    override fun getAppOcrProvider(): Boolean = sharedPreferencesHelper.isOcrAwsEnable
}
