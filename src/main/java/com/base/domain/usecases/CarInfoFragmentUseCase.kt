/*
 * Deletes the selected vehicle. The backend delete runs first, and only when it succeeds are the
 * local car record and its entry in the UINs list removed. On success it returns the deleted VIN.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.VehicleDeleteData
import com.base.domain.repository.CarRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarInfoFragmentUseCase(private val carRepository: CarRepository, private val carUseCase: CarUseCase) {

    suspend fun deleteSelectedVehicle(): ResultEvent<VehicleDeleteData> =
        withContext(Dispatchers.Default) {
            val vin = carRepository.getSelectedCarVin()
            // A blank VIN returns before any backend call is made.
            if (vin.isBlank())
                return@withContext ResultEvent.Failure(errorCode = -999) //selected vin should not be blank
            with(carRepository.deleteVehicleBO(vin)) {
                // A backend failure is returned with its code and label, and local data is left
                // untouched.
                return@withContext when (this) {
                    is ResultEvent.Failure -> ResultEvent.Failure(errorCode, errorLabel)
                    else -> {
                        carRepository.getSelectedCar()?.let { carObj ->
                            carUseCase.deleteVehicle(carObj)
                        }
                        carRepository.deleteCarUINs(vin) //delete selected car from uins list
                        return@with ResultEvent.Success(VehicleDeleteData(vin))
                    }
                }
            }
        }
}
