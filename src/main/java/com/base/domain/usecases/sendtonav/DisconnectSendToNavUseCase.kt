/*
 * Suspends until the repository answers a disconnect request, then returns a ResultEvent:
 * Success(Unit) on success, or Failure carrying the error's code and label, so callers receive
 * errors as values.
 */
package com.base.domain.usecases.sendtonav

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PIMSSendToNavRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DisconnectSendToNavUseCase(
    private val pimsSendToNavRepository: PIMSSendToNavRepository
) {

    /**
     * Resuming the same continuation more than once throws IllegalStateException, so the
     * repository must fire at most one callback, once.
     */
    suspend operator fun invoke() = suspendCoroutine { continuation ->
        pimsSendToNavRepository.disconnectSendToNavService(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                MyMLogger.d("Send2Nav disconnectSendToNav : Success")
                continuation.resume(ResultEvent.Success(Unit))
            }

            override fun onError(error: Failure) {
                MyMLogger.e("Send2Nav disconnectSendToNav : Error ${error.errorCode} - ${error.errorLabel}")
                continuation.resume(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }
        })
    }
}
