package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository

/**
 * Access bluetooth data usecase
 */
class BluetoothTutorialFragmentUseCase(private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
                                            private val carRepository: CarRepository) {

    /**
     * Whether the selected car is CEA eligible; false when no car is selected
     */
    fun isCEAEligible(): Boolean {
        val car = carRepository.getSelectedCar()
        // Returns from the function inside let. A null car falls through to false.
        car?.let {
            return mymUserCarBOEligibilityRepository.isCEAEligible(car)
        }
        return false
    }
}
