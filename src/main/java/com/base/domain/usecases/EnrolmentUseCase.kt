/*
 * Finalizes strong-authentication activation with a PIN and turns the repository's
 * CallBackListener into a single ResultEvent lambda for the view model.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class EnrolmentUseCase(
    private val pimsRepository: PimsRepository
) {
    fun strongAuthFinalizeActivation(
        pinCode: String,
        callbackViewModel: (ResultEvent<Unit>) -> Unit
    ) {
        pimsRepository.strongAuthFinalizeActivation(pinCode, object : CallBackListener<Unit> {
            override fun onError(error: Failure) {
                // A repository failure becomes ResultEvent.Failure with its error code and label
                // and null as the third argument. Success sends ResultEvent.Success(Unit).
                callbackViewModel.invoke(
                    ResultEvent.Failure(
                        error.errorCode,
                        error.errorLabel,
                        null
                    )
                )
            }

            override fun invoke(result: Unit) {
                callbackViewModel.invoke(ResultEvent.Success(Unit))
            }
        })
    }
}
