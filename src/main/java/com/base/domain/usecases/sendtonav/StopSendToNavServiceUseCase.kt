/*
 * Sends a stop request to the repository without suspending or returning a result; success and
 * failure are only logged.
 */
package com.base.domain.usecases.sendtonav

import com.base.domain.repository.PIMSSendToNavRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class StopSendToNavServiceUseCase(
    private val pimsSendToNavRepository: PIMSSendToNavRepository
) {

    /**
     * Failures are logged with their code and label and then dropped, so nothing is thrown to the
     * caller.
     */
    operator fun invoke(){
        pimsSendToNavRepository.stopSendToNavService(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("Send2Nav stopSendToNav Success")
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("Send2Nav stopSendToNav : Error ${error.errorCode} - ${error.errorLabel}")
                }
            }
        )
    }
}
