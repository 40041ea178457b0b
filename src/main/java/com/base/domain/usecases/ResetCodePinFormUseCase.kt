/*
 * Thin pass-through over the PIMS repository for the PIN reset steps, with results delivered
 * through the given callbacks.
 */
package com.base.domain.usecases

import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class ResetCodePinFormUseCase(private val pimsRepository: PimsRepository) {

    fun strongauthResetPin(vNewPinCode: String, vNewSMSCode: String, callBack : CallBackListener<Unit>) = pimsRepository.strongauthResetPin(
        vNewPinCode,
        vNewSMSCode,
        callBack
    )

    /**
     * Reads the sub-error code from a failure and returns 0 when that code is null.
     */
    fun handleStrongAuthFailureStatus(error :  Failure) : Int =
        error.subError.subErrorCode ?: 0


    fun requestSMSCodeForResetPin(callBack: CallBackListener<Unit>) = pimsRepository.requestSMSCodeForResetPin(callBack)

    fun getTrustedPhoneNumber(callBack: CallBackListener<String>) =
        pimsRepository.getTrustedPhoneNumber(callBack)

}
