/*
 * Drives a trusted-phone activity: it keeps the values read from the launch bundle, the phone
 * number for the SMS step and a back-press flag, and reports work results through LiveData. Edit
 * mode and activation steps are computed in coroutines off the main thread and published with
 * postValue, which is safe from background threads. SMS code requests go through a callback-based
 * use case, and the loader is shown for the life of each request. manageBundle should run before
 * setEditMode, because the edit-mode check reads trustedPhoneNavExtraId.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.IsEditModeInTrustedPhoneUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.activities.BaseActivityViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrustedPhoneActivityViewModel(private val getActivationStepsUseCase: GetActivationStepsUseCase,
									private val setActivationStepsNeedRefreshUseCase: SetActivationStepsNeedRefreshUseCase,
									private val isEditModeInTrustedPhoneUseCase: IsEditModeInTrustedPhoneUseCase,
									private val connectedServicesUseCase: ConnectedServicesUseCase,
									private val propagateErrorUseCase: PropagateErrorUseCase) : BaseActivityViewModel() {

	// Set from the bundle in manageBundle
	var hideStepper: Boolean = false
	/**
	 * Defaults to 0 until manageBundle runs, and it is the only input to the edit-mode use case.
	 */
	var trustedPhoneNavExtraId: Int = 0

	// For sms code step
	var phoneNumber: String? = null

	// Back pressed by user
	var isBackPressed: Boolean = false

	private val _redirectToNextStep = MutableLiveData<StepMYM.NameMYM>()
	val redirectToNextStep: LiveData<StepMYM.NameMYM> = _redirectToNextStep

	// For edit mode live data
	private val _editMode = MutableLiveData<Boolean>()
	val editMode: LiveData<Boolean> = _editMode

	private val _updateStepResult = MutableLiveData<UpdateStepsResult>()
	val updateStepResult: LiveData<UpdateStepsResult> = _updateStepResult
	private val _smsCodeForNumberCertificationResult = MutableLiveData<ResultEvent<Boolean>>()
	val smsCodeForNumberCertificationResult: LiveData<ResultEvent<Boolean>> = _smsCodeForNumberCertificationResult

	/**
	 * Missing bundle values fall back to defaults: (null, null) leaves the stepper visible and the
	 * id at 0.
	 */
	fun manageBundle(hideStepper: Boolean?, trustedPhoneNavExtraId: Int?) {
		this.hideStepper = hideStepper ?: false
		this.trustedPhoneNavExtraId = trustedPhoneNavExtraId ?: 0
	}

	/**
	 * Reads trustedPhoneNavExtraId when the coroutine runs, not when the call is made, and posts
	 * the result because it is not on the main thread.
	 */
	fun setEditMode() {
		launch {
			withContext(Dispatchers.Default) {
				val editMode = isEditModeInTrustedPhoneUseCase(trustedPhoneNavExtraId)
				_editMode.postValue(editMode)
			}
		}
	}

	fun setStepManagerNeedRefresh(needRefresh: Boolean) {
		launch(Dispatchers.IO) {
			setActivationStepsNeedRefreshUseCase(needRefresh)
		}
	}

	/**
	 * The loader is hidden before the result is inspected, so each of the three branches below
	 * runs with the loader already hidden.
	 */
	fun updateSteps() {
		launch(Dispatchers.IO) {
			showLoader()
			val result = getActivationStepsUseCase(true)
			hideLoader()
			when (result) {
				is Result.Success -> {
					_updateStepResult.postValue(UpdateStepsResult(result.value))
				}
				is Result.Failure -> {
					// Missing details get fallbacks: a Failure with a null code and a null message
					// becomes errorCode 0 and errorMessage "error".
					_updateStepResult.postValue(UpdateStepsResult(errorCode = result.errorCode ?: 0, errorMessage = result.message ?: "error"))
				}
				else -> {
					// Any Result that is neither Success nor Failure is reported with code 0.
					_updateStepResult.postValue(UpdateStepsResult(errorCode = 0, errorMessage = "Unknown error"))
				}
			}
		}
	}

	/**
	 * With no phoneNumber, no request is sent and no loader is shown; a Failure with a null label
	 * is posted at once. Otherwise both callbacks post the outcome first and then hide the loader.
	 */
	fun requestSmsCodeForNumberCertification() {
		phoneNumber?.let {
			showLoader()
			connectedServicesUseCase.requestSmsCodeForNumberCertification(it, object : CallBackListener<ResultEvent<Boolean>> {
				override fun invoke(response: ResultEvent<Boolean>) {
					_smsCodeForNumberCertificationResult.postValue(response)
					hideLoader()
				}

				override fun onError(error: Failure) {
					// Copies only the label and the code from the Failure into the event that
					// observers receive.
					_smsCodeForNumberCertificationResult.postValue(ResultEvent.Failure(errorLabel = error.errorLabel, errorCode = error.errorCode))
					hideLoader()
				}
			})
		} ?: _smsCodeForNumberCertificationResult.postValue(ResultEvent.Failure(null))
	}

	/**
	 * Hands the failure on unchanged; this class keeps no state about it.
	 */
	fun handleStrongAuthStatus(error: Failure) {
		propagateErrorUseCase(error)
	}
}
