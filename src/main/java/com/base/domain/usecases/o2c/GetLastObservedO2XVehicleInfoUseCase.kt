package com.base.domain.usecases.o2c

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.repository.PimsO2XRepository

class GetLastObservedO2XVehicleInfoUseCase(private val pimsO2XRepository: PimsO2XRepository) {
    /**
     * Reads the current subscription value without waiting: null until a value is posted.
     */
    operator fun invoke() = pimsO2XRepository.o2XVehicleInformationSubscription.getValue()
}
