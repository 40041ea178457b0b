package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.WarningResetPinUseCase
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WarningResetPinDialogFragmentViewModel(
    private val warningResetPinUseCase: WarningResetPinUseCase,
    private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseFragmentViewModel() {

    // LiveData objects
    private val _deleteAllEnrolledDevicesResult: MutableLiveData<ResultEvent<Unit>> =
        MutableLiveData()
    val deleteAllEnrolledDevicesResult: LiveData<ResultEvent<Unit>> get() = _deleteAllEnrolledDevicesResult

    private val _startResetPinCodeProcessResult: MutableLiveData<ResultEvent<String>> =
        MutableLiveData()
    val startResetPinCodeProcessResult: LiveData<ResultEvent<String>> get() = _startResetPinCodeProcessResult


    // Variables
    var deleteAccount: Boolean = false
    /**
     * Stays empty until a caller assigns it; nothing in this class fills it.
     */
    var trustedPhoneNumber: String = ""


    /**
     * This function is used to remove the enrolled devices from user account.
     *
     * It also triggers the strong authentication features if needed.
     */
    fun deleteAllEnrolledDevices() {
        launch {
            showLoader()
            withContext(Dispatchers.Default) {
                warningResetPinUseCase.strongAuthDeleteUserAccount {
                    // The callback runs inside Dispatchers.Default, so postValue is used because
                    // assigning value off the main thread would throw.
                    _deleteAllEnrolledDevicesResult.postValue(it)
                    // The loader is hidden only when the use case invokes this callback, after the
                    // result is posted.
                    hideLoader()
                }
            }
        }
    }


    /**
     * This function is used to get the trusted phone number to start the reset pin code
     * process.
     */
    fun startResetPinCodeProcess() {
        launch {
            showLoader()
            withContext(Dispatchers.Default) {
                warningResetPinUseCase.getTrustedPhoneNumber {
                    // Posted from the Default dispatcher like the deletion result, before the
                    // loader is hidden.
                    _startResetPinCodeProcessResult.postValue(it)
                    hideLoader()
                }
            }
        }
    }

    
    /**
     * This function is used to call the propagate error use case as it has been
     * called from a non-coroutine context
     */
    fun handleStrongAuthStatus(error: Failure) {
        // Runs synchronously on the caller's thread, with no launch or loader.
        propagateErrorUseCase.invoke(error)
    }
}
