/*
 * Requests the last vehicle information from the O2X repository and turns its listener-style reply
 * into a single ResultEvent callback. An error becomes Failure carrying the error code and label,
 * and a result becomes Success.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class GetO2XLastVehicleInformationUseCase(private val pimsO2XRepository: PimsO2XRepository) {

    operator fun invoke(callback: (ResultEvent<O2XVehicleInformationMYM>) -> Unit) {
        // Nothing is returned, and the callback fires only when the repository calls back into
        // this listener.
        pimsO2XRepository.getO2XLastVehicleInformation(object : CallBackListener<O2XVehicleInformationMYM>{
            override fun onError(error: Failure) {
                callback.invoke(ResultEvent.Failure(errorCode = error.errorCode, errorLabel = error.errorLabel))
            }

            override fun invoke(result: O2XVehicleInformationMYM) {
                callback.invoke(ResultEvent.Success(value = result))
            }

        })

    }
}
