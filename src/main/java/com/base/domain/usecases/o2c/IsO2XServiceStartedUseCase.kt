/*
 * Asks the O2X repository whether its service is started and relays the answer through a
 * ResultEvent callback, wrapping errors as Failure with code and label.
 */
package com.base.domain.usecases.o2c

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class IsO2XServiceStartedUseCase(private val pimsO2XRepository: PimsO2XRepository) {

    operator fun invoke(callback: (ResultEvent<Boolean>) -> Unit) {
        pimsO2XRepository.isO2XServiceStarted(object : CallBackListener<Boolean> {
            override fun onError(error: Failure) {
                callback.invoke(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

            override fun invoke(result: Boolean) {
                // A false answer is still Success, while Failure means the check itself failed.
                callback.invoke(ResultEvent.Success(result))
            }

        })
    }
}
