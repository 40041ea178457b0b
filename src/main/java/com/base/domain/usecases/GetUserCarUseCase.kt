/*
 * Looks up the user's car matching the selected VIN, or null when the repository has no match.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository

class GetUserCarUseCase(
    private val carRepository: CarRepository
) {
    operator fun invoke(): UserCarMYM? {
        return carRepository.getUserCar(carRepository.getSelectedCarVin())
    }
}
