/*
 * Checks whether the currently selected car has the o2x eligibility by passing the car from the
 * car repository to the eligibility repository's check.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository

class IsVinO2XVehicleUseCase(
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val carRepository: CarRepository
) {

    operator fun invoke(): Boolean =
        mymUserCarBOEligibilityRepository.hasEligibility(
            carRepository.getSelectedCar(),
            "o2x"
        )
}
