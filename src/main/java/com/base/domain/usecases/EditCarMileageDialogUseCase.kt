/*
 * Sends an edited mileage to the back end and, only when that succeeds, stores the same value
 * locally, reporting the outcome as the string "success" or "failure".
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.UnitServiceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditCarMileageDialogUseCase(
    private val carRepository: CarRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val unitServiceRepository: UnitServiceRepository
) {

    suspend fun updateCarMileageBo(vin: String, mileage: Long): String {
        return withContext(Dispatchers.Default) {
            // UnitServiceRepository converts and rounds the mileage first, so the back end and the
            // local store receive the same value.
            val roundedCurrentMileage = unitServiceRepository.getRoundedDistanceConverted(mileage.toFloat())
            val selectedCulture = cultureConfigurationRepository.getSavedCulture()
            // The language code comes from the saved culture, not from the device locale.
            val langCode = cultureConfigurationRepository.splitLanguage(selectedCulture)

            when (val apiResponse =
                carRepository.updateMileageBo(
                    roundedCurrentMileage,
                    vin,
                    langCode
                )) {
                is ResultEvent.Success -> {
                    // The local mileage changes only after a Success; on Failure nothing is stored
                    // locally.
                    carRepository.updateMileage(roundedCurrentMileage)
                    return@withContext "success"
                }
                is ResultEvent.Failure -> return@withContext "failure"
            }
        }
    }
}
