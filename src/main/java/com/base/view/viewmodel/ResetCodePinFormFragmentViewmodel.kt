/*
 * Handles a PIN reset confirmed by an SMS code. requestSMSCodeForResetPin asks the use case to
 * send a code and posts the outcome to requestSMSCodeForResetPinResult. strongAuthResetPinCode
 * sends the new PIN with the SMS code, shows the loader until either callback answers, and posts
 * to strongAuthResetePinCodeResult. Both flows turn a Failure into ResultEvent.Failure carrying
 * its errorCode and errorLabel. The remaining methods forward to use cases, and the biometric
 * check uses the email from userRepository as the username.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.ResetCodePinFormUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel

class ResetCodePinFormFragmentViewmodel(private val resetCodePinFormUseCase: ResetCodePinFormUseCase, private val isBiometricConfiguredUseCase: IsBiometricConfiguredUseCase, private val userRepository: UserRepository, private val propagateErrorUseCase: PropagateErrorUseCase) : BaseFragmentViewModel() {

    private val _strongAuthResetePinCodeResult = MutableLiveData<ResultEvent<Boolean>>()
    val strongAuthResetePinCodeResult: LiveData<ResultEvent<Boolean>>
        get() = _strongAuthResetePinCodeResult

    /**
     * Stays empty until a reset succeeds, then holds the PIN that was sent.
     */
    var pinCode = ""

    private val _requestSMSCodeForResetPinResult = MutableLiveData<ResultEvent<Boolean>>()
    val requestSMSCodeForResetPinResult: LiveData<ResultEvent<Boolean>>
        get() = _requestSMSCodeForResetPinResult

    private fun getUsername(): String {
        return userRepository.getUserEmail()
    }


    fun strongAuthResetPinCode( vNewPinCode: String,  vNewSMSCode: String) {

        showLoader()
         resetCodePinFormUseCase.strongauthResetPin(vNewPinCode, vNewSMSCode, object :
            CallBackListener<Unit> {
            override fun invoke(result: Unit) {

                hideLoader()
                _strongAuthResetePinCodeResult.postValue(ResultEvent.Success(true))
                pinCode = vNewPinCode
            }

            // hideLoader runs in both callbacks, so the loader is cleared whether the reset
            // succeeds or fails.
            override fun onError(error: Failure) {
                hideLoader()
                _strongAuthResetePinCodeResult.postValue(
                    ResultEvent.Failure(
                        error.errorCode,
                        error.errorLabel
                    )
                )
            }

        })
    }

    /**
     * Unlike strongAuthResetPinCode, this shows no loader while waiting for the callback.
     */
    fun requestSMSCodeForResetPin() {
        resetCodePinFormUseCase.requestSMSCodeForResetPin(object : CallBackListener<Unit> {

            override fun invoke(result: Unit) {

                _requestSMSCodeForResetPinResult.postValue(ResultEvent.Success(true))
            }

            override fun onError(error: Failure) {
                _requestSMSCodeForResetPinResult.postValue(
                    ResultEvent.Failure(
                        error.errorCode,
                        error.errorLabel
                    )
                )
            }
        })
    }


    fun handleStrongAuthStatus(error: Failure) {
        propagateErrorUseCase(error)
    }

    /**
     * Returns the Int that the use case maps the failure to.
     */
    fun handleStrongAuthFailureStatus(error: Failure): Int {
        return resetCodePinFormUseCase.handleStrongAuthFailureStatus(error)
    }

    fun getTrustedPhoneNumber(callBack: CallBackListener<String>) {
        resetCodePinFormUseCase.getTrustedPhoneNumber(callBack)
    }

    fun isBiometricConfiguredOnDevice(): Boolean {
        // The user's email serves as the username for the biometric check.
        return isBiometricConfiguredUseCase(getUsername())
    }

}
