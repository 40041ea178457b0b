/*
 * Asks the repository to apply its timeouts and reduces the outcome to a boolean for the caller:
 * true on success, false on any failure. Both outcomes are logged, and the empty default callback
 * lets callers run it without listening.
 */
package com.base.domain.usecases.o2c

import com.base.domain.repository.PimsO2XRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class SetO2XPimsTimeOutUseCase(private val pimsO2XRepository: PimsO2XRepository) {
    operator fun invoke(callback: (Boolean) -> Unit = { }) {
        pimsO2XRepository.setO2XTimeOuts(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                MyMLogger.i("SetO2XPimsTimeOutUseCase success")
                callback(true)
            }

            override fun onError(error: Failure) {
                MyMLogger.i("SetO2XPimsTimeOutUseCase error : ${error.errorCode} ${error.errorLabel}")
                callback(false)
            }
        })
    }
}
