/*
 * Asks pimsRepository for an OTP code using a PIN and reports progress through a Result callback:
 * Waiting first, then Success or Failure.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.peldeto.logger.MyMLogger

class ValidatePinUseCase( private val pimsRepository: PimsRepository ) {

    operator fun invoke(pin: String, callback: (Result<String>) -> Unit) {
        callback.invoke(Result.Waiting())

        pimsRepository.getOTPCodeWithPin(pin, object: CallBackListener<String> {
            override fun invoke(result: String?) {
                // A null result triggers no further callback, so the caller stays at Waiting.
                if (result != null) {
                    callback.invoke(Result.Success(result))
                }
            }

            override fun onError(failure: Failure) {
                // Errors are logged with their code and label, then passed on unchanged as a
                // Failure.
                MyMLogger.e("ValidatePinUseCase getOTPCodeWithPin onFailure : [ "+failure.errorCode+" ] - "+failure.errorLabel)
                callback.invoke(Result.Failure(failure.errorCode, failure.errorLabel))
            }
        })
    }
}
