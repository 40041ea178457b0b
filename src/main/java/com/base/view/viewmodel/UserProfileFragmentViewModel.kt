/*
 * A view model for the user profile screen that mostly forwards calls to injected use cases.
 * Background work posts its results into private MutableLiveData holders, and the screen observes
 * them through public read-only LiveData views. Activation steps reach activationSteps through
 * getActivationSteps, and reach viewData or updateStepsError through updateSteps. getTokenCVS
 * builds the payment URL by inserting an ID token into it. Biometric calls are keyed by a username
 * captured at construction, and enableBiometrics needs validatePin to have stored the pin first.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.authentication.domain.usecases.UpdateLoginUseCase
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserMyM
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetIDTokenUseCase
import com.base.domain.usecases.GetLoyaltyIdUseCase
import com.base.domain.usecases.GetSamsPaymentMethodUrlUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.domain.usecases.IsOnlyYouMemberUseCase
import com.base.domain.usecases.IsSamsPaymentMethodEnableUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.UserProfileUseCase
import com.base.domain.usecases.biometric.BiometricCanAuthUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.domain.usecases.biometric.BiometricSaveCredentialsUseCase
import com.base.domain.usecases.biometric.GetEncryptorUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.domain.usecases.biometric.ValidatePinUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class UserProfileFragmentViewModel constructor(
        private val userProfileUseCase: UserProfileUseCase,
        private val getActivationStepsUseCase: GetActivationStepsUseCase,
        private val isSamsPaymentMethodEnableUseCase: IsSamsPaymentMethodEnableUseCase,
        private val getSamsPaymentMethodUrlUseCase: GetSamsPaymentMethodUrlUseCase,
        private val getIDTokenUseCase: GetIDTokenUseCase,
        private val biometricDisableUseCase: BiometricDisableUseCase,
        private val biometricSaveCredentialsUseCase: BiometricSaveCredentialsUseCase,
        private val biometricCanAuthUseCase: BiometricCanAuthUseCase,
        private val isBiometricConfiguredUseCase: IsBiometricConfiguredUseCase,
        private val getEncryptorUseCase: GetEncryptorUseCase,
        private val isServiceContractActiveUseCase: IsServiceContractActiveUseCase,
        private val validatePinUseCase: ValidatePinUseCase,
        private val updateLoginUseCase: UpdateLoginUseCase,
        private val propagateErrorUseCase: PropagateErrorUseCase,
        private val isOnlyYouEnabledUseCase: IsOnlyYouEnabledUseCase,
        private val getLoyaltyIdUseCase: GetLoyaltyIdUseCase,
        private val isOnlyYouMemberUseCase: IsOnlyYouMemberUseCase
) : BaseFragmentViewModel() {

    /**
     * Only a successful updateSteps writes this holder; its failures go to _updateStepsError
     * instead.
     */
    private var _viewData = MutableLiveData<StepsMYM>()
    var viewData: LiveData<StepsMYM> = _viewData
    private var _updateLoginResult = MutableLiveData<ResultEvent<Unit>>()
    var updateLoginResult: LiveData<ResultEvent<Unit>> = _updateLoginResult
    private var _updateStepsError = MutableLiveData<UpdateStepsResult>()
    var updateStepsError: LiveData<UpdateStepsResult> = _updateStepsError
    private var _samsPaymentMethodUrl = MutableLiveData<String>()
    var samsPaymentMethodUrl: LiveData<String> = _samsPaymentMethodUrl
    private var _samsPaymentMethodError = MutableLiveData<Failure>()
    var samsPaymentMethodError: LiveData<Failure> = _samsPaymentMethodError
    /**
     * Nullable so that getActivationSteps can post null to signal any result that is not a
     * success.
     */
    private val _activationSteps = MutableLiveData<StepsMYM?>()
    val activationSteps: LiveData<StepsMYM?> = _activationSteps

    /**
     * validatePin writes this and enableBiometrics reads it. It stays empty until validatePin
     * runs, so saving credentials before then stores an empty pin.
     */
    var pin: String = ""

    /**
     * This is read once when the view model is built, so a later change to the stored user's email
     * is not seen here. When it is null, every biometric method below does nothing or returns
     * false.
     */
    val username = userProfileUseCase.getUser()?.email

    var currentUser: UserMyM? = null
    /**
     * The private setter makes setPhoneNumber the only way to change this value from outside the
     * class.
     */
    var mPhoneNumber: String? = null
        private set

    fun setPhoneNumber(mPhoneNumber: String) {
        this.mPhoneNumber = mPhoneNumber
    }

    fun getUser(): UserMyM? {
        return userProfileUseCase.getUser()
    }

    fun getSelectedCar(): UserCarMYM? {
        return userProfileUseCase.getSelectedCar()
    }

    fun getActivationSteps() {
        launch(dispatchers = Dispatchers.IO) {
            // A failure and any other Result subtype both end in the else branch, so observers
            // cannot tell them apart.
            when (val result = getActivationStepsUseCase()) {
                is Result.Success -> {
                    _activationSteps.postValue(result.value)
                }
                else -> _activationSteps.postValue(null)
            }
        }
    }


    fun accountActivationStatus(amLockedStatus: CallBackListener<String>) {
        userProfileUseCase.accountActivationStatus(amLockedStatus)
    }

    fun initFieldsAccountSecure(phoneNumber: CallBackListener<String>) {
        userProfileUseCase.initFieldsAccountSecure(phoneNumber)

    }

    // Active when a service contract of type 5 or type 7 is active
    fun hasRemoteContractActive() = runBlocking { isServiceContractActiveUseCase(5) || isServiceContractActiveUseCase( 7) }

    fun isSamsPaymentMethodEnable() = isSamsPaymentMethodEnableUseCase()

    fun getSamsPaymentMethodUrl() = getSamsPaymentMethodUrlUseCase()

    /**
     * Both branches hide the loader before posting, so it is cleared whatever the token call
     * returns. On success, the literal "[TOKEN_CVS]" in the configured URL is replaced by the
     * token. For example, ".../pay?t=[TOKEN_CVS]" with token "abc" becomes ".../pay?t=abc".
     */
    fun getTokenCVS() {
        showLoader()
        launch() {
            when (val event = getIDTokenUseCase()) {
                is ResultEvent.Success -> {
                    hideLoader()
                    _samsPaymentMethodUrl.postValue(getSamsPaymentMethodUrl().replace("[TOKEN_CVS]",
                            event.value))
                }
                is ResultEvent.Failure -> {
                    hideLoader()
                    _samsPaymentMethodError.postValue(Failure(event.errorCode, event.errorLabel))
                    MyMLogger.e(" UserProfileFragment | UserProfileFragmentViewModel | getIDToken:onFailure -> error = ${event.errorLabel}")
                }
            }
        }

    }

    fun updateSteps(isStepsUpdated: Boolean) {
        showLoader()

        // The loader is hidden right after the use case returns and before the result is examined,
        // so every branch below leaves it hidden.
        launch(dispatchers = Dispatchers.IO) {
            val result = getActivationStepsUseCase(isStepsUpdated)
            hideLoader()
            when (result) {
                is Result.Success -> {
                    _viewData.postValue(result.value)
                }
                is Result.Failure -> {
                    // A Failure with a null code or message is filled in with 0 and "error". For
                    // example, Failure(errorCode = null, message = null) is posted as
                    // UpdateStepsResult(0, "error").
                    _updateStepsError.postValue(
                            UpdateStepsResult(
                                    errorCode = result.errorCode ?: 0,
                                    errorMessage = result.message ?: "error"
                            )
                    )
                }
                else -> {
                    // Covers any Result subtype other than Success and Failure.
                    _updateStepsError.postValue(UpdateStepsResult(errorCode = 0, errorMessage = "Unknown error"))
                }
            }
        }
    }

    fun isFullNameReversed() = userProfileUseCase.isFullNameReversed()

    fun getSavedCountry() = userProfileUseCase.getSavedCountry()

    fun isDs() = userProfileUseCase.isDs()

    fun isChangeEmailEnabled() = userProfileUseCase.isChangeEmailEnabled()

    fun urlCGU() = userProfileUseCase.urlCGU()

    fun getLocalizedAddress(countryCode: String, street: String, zipCode: String, city: String, state: String) =
        userProfileUseCase.getLocalizedAddress(countryCode, street, zipCode, city, state)

    fun isConnectedWifiOrMobileFast() = userProfileUseCase.isConnectedWifiOrMobileFast()

    fun getLocalizedName(firstName: String, lastName: String, fullNameReversedFlag: Boolean) =
        userProfileUseCase.getLocalizedName(firstName, lastName, fullNameReversedFlag)

    fun handleStrongAuthStatus(error: Failure) {
        propagateErrorUseCase(error)
    }

    /**
     * The use case answers only when a username exists; with a null username the result is false.
     */
    fun isBiometricActivated(): Boolean {
        return this.username?.let {
            biometricCanAuthUseCase(it)
        } ?: run { false }
    }

    /**
     * The credentials saved are the username, the pin last passed to validatePin, and the given
     * cipher. With no username the call silently does nothing.
     */
    fun enableBiometrics(cipher: Cipher) {
        this.username?.let { username ->
            biometricSaveCredentialsUseCase(username, pin, cipher)
        }
    }

    fun disableBiometric() {
        this.username?.let { username ->
            biometricDisableUseCase(username)
        }
    }

    /**
     * The early return inside let yields the use case's answer. The final false is reached only
     * when username is null.
     */
    fun isBiometricsConfigured(): Boolean {
        this.username?.let { username ->
            return isBiometricConfiguredUseCase(username)
        }
        return false
    }

    /**
     * The pin is stored before validation starts, so even a rejected pin stays in pin and a later
     * enableBiometrics would use it.
     */
    fun validatePin(pin: String, callback: (result: Result<String>) -> Unit) {
        this.pin = pin
        validatePinUseCase(pin) { callback(it) }
    }

    /**
     * The caller supplies the coroutine. Whatever ResultEvent the use case returns, success or
     * failure, is posted unchanged to updateLoginResult.
     */
    suspend fun updateLogin() {
        this._updateLoginResult.postValue(updateLoginUseCase())
    }

    fun getEncryptorObject() = getEncryptorUseCase()

    fun isOnlyYouEnabled() = isOnlyYouEnabledUseCase()

    fun getLoyaltyId() = getLoyaltyIdUseCase()

    /**
     * The nullable Int from the use case is passed through without any mapping.
     */
    fun isOnlyYouMember(): Int? = isOnlyYouMemberUseCase()

}
