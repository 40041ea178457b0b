package com.base.domain.usecases.o2c

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.repository.CarRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class is used to insert/update O2XVehicleInformation through the car repository
 */
class InsertO2XVehicleInfoInDBUseCase(private val carRepository: CarRepository) {

    suspend operator fun invoke(o2XVehicleInformation: O2XVehicleInformationMYM) {
        // Runs on the IO dispatcher so callers may invoke this from the main thread. The record is
        // stored for the selected car.
        withContext(Dispatchers.IO) {
            carRepository.insertOrUpdateO2XVehicleInfo(o2XVehicleInformation)
        }
    }
}
