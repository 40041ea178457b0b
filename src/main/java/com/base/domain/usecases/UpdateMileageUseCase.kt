/*
 * Writes the mileage to the car repository as given, with no conversion and no backend call.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository

class UpdateMileageUseCase(
    private val carRepository: CarRepository
) {
    operator fun invoke(mileage: Long){
        carRepository.updateMileage(mileage)
    }
}
