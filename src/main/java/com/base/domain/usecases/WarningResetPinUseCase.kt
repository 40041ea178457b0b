/*
 * Wraps two account calls of the PIMS repository, deleting the account under strong authentication
 * and fetching the trusted phone number. Each listener outcome is turned into a ResultEvent for a
 * plain function callback. Errors become Failure events carrying the error code and label, and
 * success becomes a Success event holding Unit or the phone number.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class WarningResetPinUseCase(
    private val pimsRepository: PimsRepository
) {
    /**
     * Returns as soon as the request is handed over; the callback runs later from the listener.
     */
    fun strongAuthDeleteUserAccount(callbackViewModel: (ResultEvent<Unit>) -> Unit) {
        return pimsRepository.strongAuthDeleteUserAccount(object : CallBackListener<Unit> {
            override fun onError(error: Failure) {
                callbackViewModel(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

            override fun invoke(result: Unit) {
                callbackViewModel(ResultEvent.Success(Unit))
            }
        })
    }

    fun getTrustedPhoneNumber(callbackViewModel: (ResultEvent<String>) -> Unit) {
        return pimsRepository.getTrustedPhoneNumber(object : CallBackListener<String> {
            override fun onError(error: Failure) {
                callbackViewModel(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

            override fun invoke(phoneNumber: String) {
                callbackViewModel(ResultEvent.Success(phoneNumber))
            }
        })
    }
}
