/*
 * Turns the callback-based request for an OTP code from a PIN into a suspending call that returns
 * a Result.
 */
package com.base.domain.usecases

import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class GetOTPCodeWithPinUseCase(
    private val pimsRepository: PimsRepository
) {
    suspend operator fun invoke(pinCode: String): Result<String> =
        suspendCancellableCoroutine { cont ->
            pimsRepository.getOTPCodeWithPin(pinCode, object : CallBackListener<String> {
                // A non-null code resumes with Success; a null one resumes with Unknown, so the
                // coroutine still resumes.
                override fun invoke(results: String?) {
                    results?.let { otpCode ->
                        cont.resume(
                            Result.Success(otpCode)
                        )
                    } ?: cont.resume(Result.Unknown())

                }

                // Copies the failure's error code, label and sub-error into Result.Failure; the
                // repository must call only one of the two callbacks, once, since resuming the
                // continuation a second time throws.
                override fun onError(failure: Failure) {
                    cont.resume(
                        Result.Failure(
                            errorCode = failure.errorCode,
                            message = failure.errorLabel,
                            subError = failure.subError
                        )
                    )
                }
            })
        }
}
