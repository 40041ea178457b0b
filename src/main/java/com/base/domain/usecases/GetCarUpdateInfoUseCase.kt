/*
 * Fetches car update info for the navCoType the caller chooses, together with the user's email and
 * the selected car's VIN taken from the repositories.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository

class GetCarUpdateInfoUseCase(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {
    operator fun invoke(navCoType: String) = carRepository.getCarUpdateInfo(
        userRepository.getUserEmail(),
        carRepository.getSelectedCarVin(),
        navCoType
    )
}
