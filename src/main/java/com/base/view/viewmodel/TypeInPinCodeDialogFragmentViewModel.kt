/*
 * Backs a PIN-entry dialog by forwarding the selected car, trusted phone number and account-lock
 * queries to one use case. It hands failures on to the error-propagation use case. It also exposes
 * an enrollment flag as LiveData. The flag is worked out on the IO dispatcher from the activation
 * steps and posted, so observers get it asynchronously after isAccountEnrolled is called.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.TypeInPinCodeDialogUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers

class TypeInPinCodeDialogFragmentViewModel(
    private val typeInPinCodeDialogUseCase: TypeInPinCodeDialogUseCase,
    private val propagateErrorUseCase: PropagateErrorUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase
) : BaseFragmentViewModel() {

    private val _isEnrolled = MutableLiveData<Boolean>()
    val isEnrolled: LiveData<Boolean> = _isEnrolled

    fun getSelectedCar(): UserCarMYM? {
        return typeInPinCodeDialogUseCase.getSelectedCar()
    }

    fun getTrustedPhoneNumber(phoneNumber: CallBackListener<String>) {
        typeInPinCodeDialogUseCase.getTrustedPhoneNumber(phoneNumber)
    }

    fun handleStrongAuthStatus(error: Failure) {
        propagateErrorUseCase.invoke(error)
    }

    fun isAccountLocked(callback: CallBackListener<String>) {
        typeInPinCodeDialogUseCase.isAccountLocked(callback)
    }

    /**
     * The flag becomes true only when the steps call succeeds with an empty to-do list. A failed
     * call, or any remaining step, posts false.
     */
    fun isAccountEnrolled() {
        launch(Dispatchers.IO) {
            when (val result = getActivationStepsUseCase()) {
                is Result.Success -> {
                    if (result.value.toDoSteps.isEmpty())
                        // postValue is used because this block runs on the IO dispatcher, off the
                        // main thread.
                        _isEnrolled.postValue(true)
                    else
                        _isEnrolled.postValue(false)
                }
                else -> {
                    _isEnrolled.postValue(false)
                }
            }
        }
    }
}
