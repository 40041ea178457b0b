/*
 * Wraps the repository's callback-based connect request in a suspending call that returns a
 * ResultEvent. Success maps to ResultEvent.Success(Unit), and a Failure maps to
 * ResultEvent.Failure with its code and label, so errors come back as values rather than
 * exceptions.
 */
package com.base.domain.usecases.sendtonav

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PIMSSendToNavRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ConnectSendToNavUseCase(
    private val pimsSendToNavRepository: PIMSSendToNavRepository
) {

    /**
     * Suspends until the repository invokes one of the two callbacks; if neither is ever called,
     * the caller never resumes.
     */
    suspend operator fun invoke() =  suspendCoroutine { continuation ->
        pimsSendToNavRepository.connectSendToNavService(
            object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("SendToNav connectSendToNav : Success")
                    continuation.resume(ResultEvent.Success(Unit))

                }

                override fun onError(error: Failure) {
                    MyMLogger.e("SendToNav connectSendToNav : Error ${error.errorCode} - ${error.errorLabel}")
                    continuation.resume(ResultEvent.Failure(error.errorCode, error.errorLabel))
                }
            }
        )
    }
}
