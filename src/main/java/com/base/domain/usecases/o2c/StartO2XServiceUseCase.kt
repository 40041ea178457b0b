/*
 * Starts the service through the repository and forwards only failures to errorCallback; success
 * triggers no callback.
 */
package com.base.domain.usecases.o2c

import android.app.Activity
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class StartO2XServiceUseCase(private val pimsO2XRepository: PimsO2XRepository,
                             private val carRepository: CarRepository
) {
    operator fun invoke(
        requireVin: Boolean = true,
        activity : Activity,
        errorCallback : (Failure) -> Unit = {}
    ) = pimsO2XRepository.startO2XService(if (requireVin) carRepository.getSelectedCarVin() else "", activity, object : CallBackListener<Unit> {
        override fun invoke(result: Unit) {
        }

        override fun onError(error: Failure) {
            errorCallback(error)
        }
    })
}
