/*
 * Drives a screen that handles SMS and PIN codes. Each public request method hands its input to a
 * use case with an anonymous callback, and both the success and error paths of that callback post
 * a ResultEvent into one private MutableLiveData. The screen reads that result through a matching
 * read-only LiveData. Errors become ResultEvent.Failure carrying the failure's errorCode and
 * errorLabel, so observers only ever handle ResultEvent values. phoneNumber must be set before
 * validatePhoneNumber, updateTrustedPhoneNumber or requestSmsCodeForNumberCertification, because
 * those read it at call time. Callbacks hide the loader, but only
 * requestSmsCodeForNumberCertification and requestSmsCodeForEnrollement show it themselves.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.ResetCodePinFormUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.utilities.PhoneUtils

class SMSCodeReceiveFragmentViewModel(
    private val connectedServicesUseCase: ConnectedServicesUseCase,
    private val resetCodePinFormUseCase: ResetCodePinFormUseCase,
    private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseFragmentViewModel() {
    /**
     * Holds the strong-auth activation outcome; a success carries the String payload exactly as
     * the use case returned it.
     */
    private val _strongAuthActivationStatus =
        MutableLiveData<ResultEvent<String>>()
    val strongAuthActivationStatus: LiveData<ResultEvent<String>> = _strongAuthActivationStatus

    private val _validatePhoneNumberResult =
        MutableLiveData<ResultEvent<Boolean>>()
    val validatePhoneNumberResult: LiveData<ResultEvent<Boolean>> = _validatePhoneNumberResult

    private val _updateTrustedPhoneNumberResult =
        MutableLiveData<ResultEvent<Boolean>>()
    val updateTrustedPhoneNumberResult: LiveData<ResultEvent<Boolean>> =
        _updateTrustedPhoneNumberResult

    private val _OTPCodeWithPinResult =
        MutableLiveData<ResultEvent<String>>()
    val OTPCodeWithPinResult: LiveData<ResultEvent<String>> = _OTPCodeWithPinResult

    private val _smsCodeForNumberCertificationResult =
        MutableLiveData<ResultEvent<Boolean>>()
    val smsCodeForNumberCertificationResult: LiveData<ResultEvent<Boolean>> =
        _smsCodeForNumberCertificationResult

    private val _requestSMSCodeForResetPinResult =
        MutableLiveData<ResultEvent<Boolean>>()
    val requestSMSCodeForResetPinResult: LiveData<ResultEvent<Boolean>> =
        _requestSMSCodeForResetPinResult

    /**
     * Unit payload, unlike the Boolean request results above, because the enrollment use case
     * reports success with Unit and it is wrapped unchanged.
     */
    private val _smsCodeForEnrollement =
        MutableLiveData<ResultEvent<Unit>>()
    val smsCodeForEnrollement : LiveData<ResultEvent<Unit>> = _smsCodeForEnrollement


    /**
     * Read when a phone request is made, not when it completes. Changing it afterwards does not
     * alter a request already sent, but it does alter the next one.
     */
    var phoneNumber: String? = null
    var descriptionStringID: Int? = null
    /**
     * Starts false and can only change through setIsPincodeReset, since the setter is private.
     */
    var isPinReset: Boolean = false
        private set

    /**
     * Never shows the loader itself, yet hides it on both outcomes, so any loader shown before
     * this call is cleared whichever way activation ends.
     */
    fun validateSmsCode(activationCode: String) {
        connectedServicesUseCase.strongAuthActivation(
            activationCode, object : CallBackListener<ResultEvent<String>> {
                override fun invoke(result: ResultEvent<String>) {
                    _strongAuthActivationStatus.postValue(result)
                    hideLoader()
                }

                override fun onError(error: Failure) {
                    _strongAuthActivationStatus.postValue(
                        ResultEvent.Failure(
                            error.errorCode,
                            error.errorLabel
                        )
                    )
                    hideLoader()
                }

            }
        )
    }

    /**
     * The number goes through PhoneUtils.formatMobileNumber at call time, so whatever phoneNumber
     * holds then, null included, is what gets formatted and sent.
     */
    fun validatePhoneNumber(smsCode: String) {
        connectedServicesUseCase.validatePhoneNumber(
            smsCode,
            PhoneUtils.formatMobileNumber(phoneNumber),
            object : CallBackListener<ResultEvent<Boolean>> {
                override fun invoke(result: ResultEvent<Boolean>) {
                    _validatePhoneNumberResult.postValue(result)
                    hideLoader()
                }

                override fun onError(error: Failure) {
                    _validatePhoneNumberResult.postValue(ResultEvent.Failure(error.errorCode, error.errorLabel))
                    hideLoader()
                }

            }
        )
    }

    /**
     * Same flow as validatePhoneNumber but calls updateTrustedPhoneNumber and posts to its own
     * LiveData, so the results of the two calls never mix.
     */
    fun updateTrustedPhoneNumber(smsCode: String) {
        connectedServicesUseCase.updateTrustedPhoneNumber(
            smsCode,
            PhoneUtils.formatMobileNumber(phoneNumber),
            object : CallBackListener<ResultEvent<Boolean>> {
                override fun invoke(result: ResultEvent<Boolean>) {
                    _updateTrustedPhoneNumberResult.postValue(result)
                    hideLoader()
                }

                override fun onError(error: Failure) {
                    _updateTrustedPhoneNumberResult.postValue(ResultEvent.Failure(error.errorCode, error.errorLabel))
                    hideLoader()
                }

            }
        )
    }

    /**
     * Exchanges the PIN for an OTP string through the use case; like validateSmsCode it only hides
     * the loader and never shows it.
     */
    fun getOTPCodeWithPin(pinCode :String) {
        connectedServicesUseCase.getOTPCodeWithPin(pinCode, object : CallBackListener<ResultEvent<String>> {
            override fun invoke(result: ResultEvent<String>) {
                _OTPCodeWithPinResult.postValue(result)
                hideLoader()
            }

            override fun onError(error: Failure) {
                _OTPCodeWithPinResult.postValue(ResultEvent.Failure(error.errorCode, error.errorLabel))
                hideLoader()
            }
        })
    }

    /**
     * With a phoneNumber, shows the loader and sends the raw, unformatted number. Without one, no
     * request is made and no loader is shown; a Failure built from a single null argument is
     * posted at once so observers still receive an answer.
     */
    fun requestSmsCodeForNumberCertification() {
        phoneNumber?.let {
            showLoader()
            connectedServicesUseCase.requestSmsCodeForNumberCertification(it,
                object : CallBackListener<ResultEvent<Boolean>> {
                    override fun invoke(result: ResultEvent<Boolean>) {
                        hideLoader()
                        _smsCodeForNumberCertificationResult.postValue(result)
                    }

                    override fun onError(error: Failure) {
                        hideLoader()
                        _smsCodeForNumberCertificationResult.postValue(
                            ResultEvent.Failure(
                                error.errorCode,
                                error.errorLabel
                            )
                        )
                    }

                })
        } ?: run {
            _smsCodeForNumberCertificationResult.postValue(ResultEvent.Failure(null))
        }
    }

    /**
     * Maps the Unit success to ResultEvent.Success(true) so this result has the same Boolean shape
     * as the other request results; no loader is shown or hidden on either path.
     */
    fun requestSMSCodeForResetPin() {
        resetCodePinFormUseCase.requestSMSCodeForResetPin(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                _requestSMSCodeForResetPinResult.postValue(ResultEvent.Success(true))
            }

            override fun onError(error: Failure) {
                _requestSMSCodeForResetPinResult.postValue(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }

        })
    }

    /**
     * The only way to change isPinReset from outside the class.
     */
    fun setIsPincodeReset(isPincode: Boolean) {
        this.isPinReset = isPincode
    }

    /**
     * Shows the loader before calling the use case and hides it in both callbacks, so showing and
     * hiding are paired within this one method.
     */
    fun requestSmsCodeForEnrollement() {
        showLoader()
        connectedServicesUseCase.requestSMSCode(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                hideLoader()
                _smsCodeForEnrollement.postValue(ResultEvent.Success(result))
            }

            override fun onError(amError: Failure) {
                hideLoader()
                _smsCodeForEnrollement.postValue(ResultEvent.Failure(amError.errorCode, amError.errorLabel))
            }

        })
    }

    /**
     * Forwards the failure to propagateErrorUseCase and posts nothing to any LiveData of this
     * class.
     */
    fun handleStrongAuthStatus(failure: Failure) {
        propagateErrorUseCase(failure)
    }
}
