/*
 * Returns the selected car's VIN from the car repository as a non-null String.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository

class GetSelectedVinUseCase(
    private val carRepository: CarRepository
) {
    operator fun invoke(): String { return carRepository.getSelectedCarVin() }
}
