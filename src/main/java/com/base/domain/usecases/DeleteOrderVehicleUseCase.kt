/*
 * Deletes an ordered vehicle on the back end, then removes the selected car locally, and maps the
 * outcome to a ResultEvent<Boolean>.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteOrderVehicleUseCase(
    private val carRepository: CarRepository,
    private val carUseCase: CarUseCase
) {

    suspend operator fun invoke(oidInCommand: String): ResultEvent<Boolean> {
        return deleteSelectedOrderVehicle(oidInCommand)
    }

    private suspend fun deleteSelectedOrderVehicle(oidInCommand: String): ResultEvent<Boolean> {
        // Runs on Dispatchers.Default, and the local delete happens only after the remote call
        // reports success with a true value.
        return withContext(Dispatchers.Default) {
            // Remote delete
            val response = carRepository.deleteOrderVehicleBO(oidInCommand)

            when (response) {
                is ResultEvent.Success -> {
                    if (response.value) {
                        // Local delete
                        val selectedCar = carRepository.getSelectedCar()
                        if (selectedCar != null) {
                            carUseCase.deleteVehicle(selectedCar)
                        }
                        return@withContext ResultEvent.Success(true)
                    } else {
                        // A successful response carrying false becomes a Failure with code -999
                        // and no label, and nothing is deleted locally.
                        return@withContext ResultEvent.Failure(errorCode = -999)
                    }
                }

                is ResultEvent.Failure -> {
                    // Remote failures pass their code and label through unchanged.
                    return@withContext ResultEvent.Failure(response.errorCode, response.errorLabel)
                }
            }
        }
    }

}
