package com.base.domain.usecases.o2c

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository

/**
 * This class is used to get/set the inactivity dialog preference based on the selected vehicle VIN
 */
class O2XInactivityDialogPrefGetSetUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository
) {

    /**
     * With isGet true, isShown is ignored and the stored flag is returned. Otherwise isShown is
     * stored and true is returned.
     */
    operator fun invoke(isGet: Boolean, isShown: Boolean = false): Boolean {
        if (isGet)
            // Keyed by the selected VIN, so each vehicle keeps its own setting.
            return sharedPreferenceRepository.showDialogInactivity(carRepository.getSelectedCarVin())

        sharedPreferenceRepository.setShowDialogInactivity(carRepository.getSelectedCarVin(), isShown)
        return true
    }

}
