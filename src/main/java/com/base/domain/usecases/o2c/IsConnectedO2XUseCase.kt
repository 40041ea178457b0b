/*
 * Fetches the VIN saved for O2X from the repository and reports whether it equals the selected car
 * VIN, using a ResultEvent callback. Repository errors pass through as Failure with their code and
 * label.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

/**
 * This class is used to check the VIN saved for O2X matches the selected car VIN
 */
class IsConnectedO2XUseCase(private val pimsO2XRepository: PimsO2XRepository, private val carRepository: CarRepository) {

    operator fun invoke(callback: (ResultEvent<Boolean>) -> Unit) {
        pimsO2XRepository.getO2XSavedVIN(object : CallBackListener<String> {
            override fun onError(error: Failure) {
                callback.invoke(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

            override fun invoke(result: String) {
                // The comparison uses exact string equality, so a differing VIN yields
                // Success(false) and not Failure.
                callback.invoke(ResultEvent.Success(carRepository.getSelectedCarVin() == result))
            }

        })
    }
}
