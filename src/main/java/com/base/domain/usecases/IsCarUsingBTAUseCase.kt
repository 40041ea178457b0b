/*
 * Tells whether a car has an active "bta" user contract for its VIN. Without an argument, or with
 * null, the selected car is used. A missing car, a missing contract or a null isBTAActive flag all
 * give false.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository

class IsCarUsingBTAUseCase(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {
    operator fun invoke(car: UserCarMYM? = null): Boolean {
        val userCar: UserCarMYM? = car ?: carRepository.getSelectedCar()
        return if (userCar != null) {
            val userContract = userRepository.getUserContract(userCar.vin, userContractType = "bta")
            (userContract?.isBTAActive == true)
        } else {
            false
        }
    }
}
