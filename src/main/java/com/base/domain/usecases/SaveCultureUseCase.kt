/*
 * Switches the app's language and works out which maintenance state to report. invoke runs on the
 * Default dispatcher and, in order, saves language and country, loads the culture file for the
 * full locale, sets the culture-update flag in shared preferences and reloads parameters.
 * updateCultureSavedApplication applies the saved culture as a separate call.
 * getMaintenanceDetails passes the repository's result through checkResult and then
 * getMaintenanceResponse, and hands the chosen response to the callback. register and unregister
 * pass bus subscription on to the repository.
 */
package com.base.domain.usecases

import androidx.annotation.VisibleForTesting
import com.base.domain.entities.MaintenanceResponse
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.maintenanceDisplayStatus
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.mym.utilities.MaintenanceMessageUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** defines process used to save culture information when end user selects a new language */
class SaveCultureUseCase(
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val maintenanceMessageUtils: MaintenanceMessageUtils
) : EventBusUseCase {
    suspend operator fun invoke(selectedLocale: Locale): Unit =
        withContext(Dispatchers.Default) {
            val language = selectedLocale.language
            val country = selectedLocale.country
            cultureConfigurationRepository.saveCulture(language, country)
            // Locale.toString joins language and country with an underscore, so Locale("fr", "FR")
            // loads "fr_FR", while saveCulture above got "fr" and "FR" separately.
            cultureConfigurationRepository.loadCultureFile(selectedLocale.toString())
            // Only true is written here, so this use case never clears the flag.
            sharedPreferenceRepository.setCultureSavedUpdateNeeded(true)
            cultureConfigurationRepository.loadParameters()
        }

    /** applies the saved culture to the application */
    fun updateCultureSavedApplication() {
        cultureConfigurationRepository.updateCultureSavedApplication()
    }

    /** fetches maintenance details */
    fun getMaintenanceDetails(callBackViewModel: (maintenanceResponse: MaintenanceResponse) -> Unit) {
        cultureConfigurationRepository.getMaintenanceDetails {
            callBackViewModel(getMaintenanceResponse(checkResult(it)))
        }
    }

    /** extracts the fetched maintenance details, an empty list when none were fetched */
    @VisibleForTesting
    internal fun checkResult(result: ResultEvent<List<MaintenanceValues>?>): List<MaintenanceValues> =
        when (result) {
            is ResultEvent.Success -> {
                // A success carrying a null list is treated the same as a failure: both give an
                // empty list.
                result.value.orEmpty()
            }

            is ResultEvent.Failure -> {
                emptyList()
            }
        }

    /** it will check the details of the service maintenance are relevant then it returns the current status of maintenance */
    @VisibleForTesting
    internal fun getMaintenanceResponse(value: List<MaintenanceValues>): MaintenanceResponse {
        val maintenanceContent: MutableList<MaintenanceValues> = mutableListOf()

        if (value.isNotEmpty()) {
            for (analyse in value.indices) {
                // Kotlin's lowercase ignores the device locale, so "ANDROID" and "All" are kept
                // and "ios" is dropped. An entry is kept only if maintenanceDisplayStatus also
                // accepts its start and end labels.
                val osType = value[analyse].osType.lowercase()
                val startTimeStamp: String = value[analyse].maintenanceStartDateLabel
                val endTimeStamp: String = value[analyse].maintenanceEndDateLabel
                if ((osType == "android" || osType == "all") && maintenanceDisplayStatus(
                        startTimeStamp, endTimeStamp
                    )
                ) {
                    maintenanceContent.add(value[analyse])
                }
            }
        }

        // Mandatory update is checked before blocking maintenance. If getMandatoryUpdate is true
        // but showMandatoryUpdate does not return "mandatory_update", the result is
        // START_ON_BOARDING and blocking maintenance is never checked.
        return if (maintenanceContent.isNotEmpty()) {
            if (maintenanceMessageUtils.getMandatoryUpdate(maintenanceContent)) {
                if ("mandatory_update".equals(
                        maintenanceMessageUtils.showMandatoryUpdate(maintenanceContent), ignoreCase = true
                    )
                ) {
                    MaintenanceResponse.MANDATORY_UPDATE
                } else {
                    MaintenanceResponse.START_ON_BOARDING
                }
            } else if (maintenanceMessageUtils.getBlockingMaintenance(maintenanceContent)) {
                if ("blocking".equals(
                        maintenanceMessageUtils.showBlockingMaintenance(maintenanceContent), ignoreCase = true
                    )
                ) {
                    MaintenanceResponse.MAINTENANCE_BLOCKING
                } else {
                    MaintenanceResponse.START_ON_BOARDING
                }
            } else {
                MaintenanceResponse.START_ON_BOARDING
            }
        } else {
            // No relevant maintenance entries, including an empty input list, means
            // START_ON_BOARDING.
            MaintenanceResponse.START_ON_BOARDING
        }
    }

    override fun register() {
        cultureConfigurationRepository.registerBus()
    }

    override fun unregister() {
        cultureConfigurationRepository.unregisterBus()
    }
}
