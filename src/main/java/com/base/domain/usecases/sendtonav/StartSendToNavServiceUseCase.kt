/*
 * Asks the repository to start the SendToNav service and returns at once without waiting; the
 * outcome only reaches the log.
 */
package com.base.domain.usecases.sendtonav

import com.base.domain.repository.PIMSSendToNavRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class StartSendToNavServiceUseCase(
    private val pimsSendToNavRepository: PIMSSendToNavRepository
) {

    /**
     * Neither callback passes a result back, so callers cannot learn here whether the start
     * succeeded.
     */
    operator fun invoke(){
        pimsSendToNavRepository.startSendToNavService(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("Send2Nav startSendToNav : Success")
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("Send2Nav startSendToNav : Error ${error.errorCode} - ${error.errorLabel}")
                }
            }
        )
    }
}
