/*
 * Requests an SMS certification code for the number stored in phoneNumber and publishes the
 * outcome on a single LiveData stream. A success and an error both end up as a ResultEvent.
 * Strong-auth failures are handed on to the error-propagation use case.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel

class TrustedPhoneNumberFragmentViewModel(private val connectedServicesUseCase: ConnectedServicesUseCase,
										  private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseFragmentViewModel() {

	// Phone number used in requestSmsCodeForNumberCertification
	var phoneNumber: String? = null

	private val _smsCodeForNumberCertificationResult = MutableLiveData<ResultEvent<Boolean>>()
	val smsCodeForNumberCertificationResult: LiveData<ResultEvent<Boolean>> = _smsCodeForNumberCertificationResult

	/**
	 * A null phoneNumber skips the request and the loader and posts a Failure with a null label.
	 * Otherwise the loader stays up until a callback fires, and each callback hides it before
	 * posting the result.
	 */
	fun requestSmsCodeForNumberCertification() {
		phoneNumber?.let {
			showLoader()
			connectedServicesUseCase.requestSmsCodeForNumberCertification(it, object : CallBackListener<ResultEvent<Boolean>> {
				override fun invoke(response: ResultEvent<Boolean>) {
					hideLoader()
					_smsCodeForNumberCertificationResult.postValue(response)
				}

				override fun onError(error: Failure) {
					hideLoader()
					// Keeps only the label and the code of the Failure, so the one observer can
					// handle both callback paths the same way.
					_smsCodeForNumberCertificationResult.postValue(ResultEvent.Failure(errorLabel = error.errorLabel, errorCode = error.errorCode))
				}
			})
		} ?: _smsCodeForNumberCertificationResult.postValue(ResultEvent.Failure(null))

	}

	fun handleStrongAuthStatus(error: Failure) {
		propagateErrorUseCase(error)
	}
}
