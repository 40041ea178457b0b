/*
 * Stops the service and, only after the repository reports success, clears stored data and reports
 * ResultEvent.Success(true). On failure nothing is cleared and the error details are passed on as
 * ResultEvent.Failure.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class StopO2XServiceUseCase(
    private val pimsO2XRepository: PimsO2XRepository,
    private val carRepository: CarRepository
) {
    operator fun invoke(
        vins: List<String> = listOf(),
        callback: (ResultEvent<Boolean>) -> Unit = {}
    ) =
        pimsO2XRepository.stopO2XService(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                // An empty vins list, the default, means only the selected car's data is cleared;
                // clearData is called before the success callback runs.
                pimsO2XRepository.clearData(if (vins.isEmpty()) listOf(carRepository.getSelectedCarVin()) else vins, null)
                callback(ResultEvent.Success(true))
            }

            override fun onError(error: Failure) = callback(
                ResultEvent.Failure(error.errorCode, error.errorLabel, subError = error.subError)
            )
        })
}
