/*
 * Connects the enrolment screens to the domain use cases and reports results through LiveData. An
 * SMS code request posts its outcome as a ResultEvent success or failure. Activation steps load on
 * the IO dispatcher by one of two paths: getNextToDoStep publishes only successes to nextToDoStep,
 * while updateSteps shows the loader, passes true to the use case and sends either the steps to
 * viewData or a mapped error to updateStepsError. The plain var fields hold screen state that
 * callers set and read directly.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EnrolmentStepActivityUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.logger.MyMLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnrolmentStepActivityViewModel constructor(
    private val enrolmentStepActivityUseCase: EnrolmentStepActivityUseCase,
    private val setActivationStepsNeedRefreshUseCase: SetActivationStepsNeedRefreshUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase,
    private val isBiometricConfiguredUseCase: IsBiometricConfiguredUseCase,
    private val userRepository: UserRepository,
    private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseActivityViewModel() {

    var phoneNumber: String? = null
    var enrollmentAnotherPhone: Boolean = false
    var fromReset: Boolean = false
    var hideStepper: Boolean = false
    /**
     * Without this, Kotlin names the setter of an "is"-prefixed property setBackPressed, so Java
     * callers would not see setIsBackPressed.
     */
    @set:JvmName("setIsBackPressed")
    var isBackPressed: Boolean = false
    var reinitialisationCode: Boolean = false
    var pinCode: String = ""

    private val _viewData = MutableLiveData<StepsMYM>()
    /**
     * Declared as var, so a caller can replace the exposed LiveData and stop seeing what _viewData
     * posts.
     */
    var viewData: LiveData<StepsMYM> = _viewData

    private val _requestSmsCodeResult = MutableLiveData<ResultEvent<Unit>>()
    var requestSmsCodeResult: LiveData<ResultEvent<Unit>> = _requestSmsCodeResult

    private val _updateStepsError = MutableLiveData<UpdateStepsResult>()
    var updateStepsError: LiveData<UpdateStepsResult> = _updateStepsError

    private val _nextToDoStep: MutableLiveData<StepsMYM> = MutableLiveData()
    val nextToDoStep: LiveData<StepsMYM> get() = _nextToDoStep

    fun requestSMSCode() {
        enrolmentStepActivityUseCase.requestSMSCode(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                // postValue is used because the use case may call this callback off the main
                // thread.
                _requestSmsCodeResult.postValue(ResultEvent.Success(Unit))
            }

            override fun onError(error: Failure) {
                // Every field of the Failure is copied into the event, so observers get the same
                // code, label, throwable and sub-error.
                _requestSmsCodeResult.postValue(ResultEvent.Failure(error.errorCode, error.errorLabel, error.throwable, error.subError))
            }

        })
    }

    fun handleStrongAuthStatus(error: Failure) {
        propagateErrorUseCase(error)
    }

    /**
     * Reads the email from the repository on every access, so isBiometricConfigured always checks
     * the current user.
     */
    private val username: String
        get() = userRepository.getUserEmail()

    fun getSelectedCar(): UserCarMYM? = enrolmentStepActivityUseCase.getSelectedCar()

    fun getTrustedPhoneNumber(callback: CallBackListener<String>) {
        enrolmentStepActivityUseCase.getTrustedPhoneNumber(callback)
    }

    fun setNeedRefresh(needRefresh: Boolean) {
        setActivationStepsNeedRefreshUseCase(needRefresh)
    }

    // Loads the activation steps and publishes them as the next step to do
    fun getNextToDoStep() {
        // Only a success is published; a failure or any other result is dropped, and observers of
        // nextToDoStep get no update.
        launch(Dispatchers.IO) {
            when (val res = getActivationStepsUseCase()) {
                is Result.Success -> {
                    _nextToDoStep.postValue(res.value)
                }
                else -> {}
            }
        }
    }

    fun updateSteps() {
        showLoader()
        launch(Dispatchers.IO) {
            // Unlike getNextToDoStep, this call passes true to the use case.
            val result = getActivationStepsUseCase(true)
            // Runs before the result is examined, so the loader shown above is hidden on success,
            // failure and unknown results alike.
            hideLoader()
            when (result) {
                is Result.Success -> _viewData.postValue(result.value)
                is Result.Failure -> {
                    // Null fields fall back to defaults; for example, a failure with no code and
                    // no message becomes UpdateStepsResult(0, "error").
                    _updateStepsError.postValue(UpdateStepsResult(errorCode = result.errorCode ?: 0, errorMessage = result.message ?: "error"))
                }
                else -> MyMLogger.e("getActivation steps result is unKnown : $result")
            }
        }
    }

    fun isBiometricConfigured() = isBiometricConfiguredUseCase(username)
}
