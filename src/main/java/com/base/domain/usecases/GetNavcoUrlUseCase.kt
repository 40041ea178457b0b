/*
 * Returns the selected car's CVS URL for the "navco" service, looked up on the IO dispatcher, or
 * null when neither that service nor the fallback service has one.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetNavcoUrlUseCase(
    private val settingsRepository: SettingsRepository,
    private val carRepository: CarRepository
) {
    suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
        // Falls back to "navcozar" when the first lookup or its urlCvs is null.
        settingsRepository.getServiceByIDAndVIN(
            "navco",
            carRepository.getSelectedCarVin(),
            true
        )?.urlCvs
            ?: settingsRepository.getServiceByIDAndVIN(
                "navcozar",
                carRepository.getSelectedCarVin(),
                true
            )?.urlCvs
    }
}
