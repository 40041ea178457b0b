/*
 * Adds a vehicle by VIN and mileage unless that VIN is already stored, and reduces the repository
 * outcome to a SUCCESS or ERROR state. The work runs on the Default dispatcher, so callers may
 * start it from the main thread.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddVehicleUseCase @Inject constructor(private val carRepository: CarRepository) {

    suspend operator fun invoke(vin: String, mileage: Long): AddCarState {

        return withContext(Dispatchers.Default)
        {
            // First check if Vehicle is already present
            if (carRepository.isVehiclePresent(vin)) {
                // A duplicate VIN returns the same ERROR as a failed add, so callers cannot tell
                // the two cases apart.
                AddCarState.ERROR
            } else {
                when (carRepository.addVehicle(vin, mileage)) {
                    is ResultEvent.Success -> {
                        // Car successfully added
                        AddCarState.SUCCESS
                    }
                    is ResultEvent.Failure -> {
                        AddCarState.ERROR
                    }
                }
            }
        }
    }
}
