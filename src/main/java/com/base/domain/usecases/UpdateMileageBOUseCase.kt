/*
 * Sends a new mileage to the backend and, when asked, also stores it locally, all on the Default
 * dispatcher. The unit service first rounds and converts the mileage, and the language is taken
 * from the saved culture before the backend call.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateMileageBOUseCase(
    private val carRepository: CarRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val unitServiceRepository: UnitServiceRepository,
) {
    suspend operator fun invoke(vin: String, mileage: Long, updateLocally: Boolean) {
        withContext(Dispatchers.Default) {
            val roundedDistanceConverted: Long =
                unitServiceRepository.getRoundedDistanceConverted(mileage.toFloat())
            val language: String =
                cultureConfigurationRepository.splitLanguage(cultureConfigurationRepository.getSavedCulture())
            val result =
                carRepository.updateMileageBo(roundedDistanceConverted, vin, language)
            // The backend call runs whatever the value of updateLocally. The local copy is written
            // only after a Success, so a Failure or any other result leaves it unchanged.
            if (updateLocally) {
                if (result is ResultEvent.Success) {
                    carRepository.updateMileage(roundedDistanceConverted)
                } else if (result is ResultEvent.Failure) {
                    MyMLogger.e("Failure to update Mileage with api V2")
                }
            }
        }
    }
}
