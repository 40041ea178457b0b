/*
 * Registers a listener on the repository's vehicle event subscription and forwards what it
 * receives to the caller as a ResultEvent. Each event the listener gets becomes Success, and each
 * error becomes Failure with its code and label.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.O2XEvent
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class ObserveO2XVehicleEventUseCase(private val pimsO2XRepository: PimsO2XRepository) {

    operator fun invoke(callback: (ResultEvent<O2XEvent>) -> Unit) {

        pimsO2XRepository.o2XVehicleEventSubscription.observe(object : CallBackListener<O2XEvent> {
            override fun onError(error: Failure) {
                callback.invoke(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

            // The event object is passed through unchanged inside Success.
            override fun invoke(result: O2XEvent) {
                callback.invoke(ResultEvent.Success(result))
            }

        })
    }
}
