/*
 * Asks the car repository for map-care update info, passing the user's email, the selected car's
 * VIN and the fixed type "MAPCARE".
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository

class GetCarUpdateInfoForMapCareUseCase(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {
    operator fun invoke() =
        carRepository.getCarUpdateInfoForMapcare(
            userRepository.getUserEmail(),
            carRepository.getSelectedCarVin(),
            "MAPCARE"
        )

}
