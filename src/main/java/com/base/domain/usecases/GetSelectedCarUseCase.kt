/*
 * Returns the car currently selected in the car repository, or null when the repository has none.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository

class GetSelectedCarUseCase(
    private val carRepository: CarRepository
) {
    operator fun invoke(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }
}
