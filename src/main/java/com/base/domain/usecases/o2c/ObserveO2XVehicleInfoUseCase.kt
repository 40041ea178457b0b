/*
 * Subscribes to the repository's vehicle-information stream and passes each pushed value to the
 * caller as ResultEvent.Success, or each reported Failure as ResultEvent.Failure. The listener
 * object bridges the repository's CallBackListener interface to the plain function callback, and
 * invoke returns whatever observe returns.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class ObserveO2XVehicleInfoUseCase(private val pimsO2XRepository: PimsO2XRepository) {
    operator fun invoke(
        callback: (ResultEvent<O2XVehicleInformationMYM>) -> Unit) =
        pimsO2XRepository.getO2XVehicleInformationSubscription()
            .observe(object : CallBackListener<O2XVehicleInformationMYM> {
                override fun invoke(result: O2XVehicleInformationMYM) {
                    callback(ResultEvent.Success(result))
                }

                override fun onError(error: Failure) {
                    // The error code, label and sub-error are carried over, so callers can branch
                    // on the same details the repository reported.
                    callback(ResultEvent.Failure(error.errorCode, error.errorLabel, subError = error.subError))
                }
            })
}
