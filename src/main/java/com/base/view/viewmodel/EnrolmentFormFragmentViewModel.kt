/*
 * Compares strong-auth statuses case-insensitively, forwards failures to an error-propagation use
 * case, and finalizes strong-auth activation with a PIN on the Default dispatcher. The result
 * reaches observers through a LiveData of ResultEvent. The completion callback also stores the PIN
 * and hides the loader, so pinCode holds the PIN of the last finalization that completed. The
 * phone number and several edit and validation flags are plain mutable fields for callers to read
 * and set.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.EnrolmentUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnrolmentFormFragmentViewModel(
    private val enrolmentUseCase: EnrolmentUseCase,
    private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseFragmentViewModel() {
    var pinCode = ""
    var isFromPinCodeDialog = false
        private set
    fun checkStrongAuthStatus(
        strongAuthStatus: String,
        expectedStatus: String
    ): Boolean = strongAuthStatus.equals(expectedStatus, true)

    fun handleStrongAuthStatus(failure: Failure) {
        propagateErrorUseCase(failure)
    }

    var idString :Int = 0


    private val _strongAuthFinalizeActivationResult =
        MutableLiveData<ResultEvent<Unit>>()
    val strongAuthFinalizeActivationResult: LiveData<ResultEvent<Unit>> get() = _strongAuthFinalizeActivationResult

    fun strongAuthFinalizeActivation(pinCode: String,isFromPinCodeDialog:Boolean = false) {
        // This is set before the work starts, so it reflects the latest call even while its result
        // is still pending.
        this.isFromPinCodeDialog = isFromPinCodeDialog
        showLoader()
        launch {
            withContext(Dispatchers.Default) {
                enrolmentUseCase.strongAuthFinalizeActivation(pinCode) {
                    _strongAuthFinalizeActivationResult.postValue(it)
                    this@EnrolmentFormFragmentViewModel.pinCode = pinCode
                    hideLoader()
                }

            }
        }
    }

    var phoneNumber: String? = null
    var okSMSEdit = false
    var okPinEdit = false
    var smsValidated = false


}
