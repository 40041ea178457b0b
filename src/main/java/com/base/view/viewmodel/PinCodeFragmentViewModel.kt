/*
 * Handles PIN changes and PIN input checks for a fragment. changePinCode shows the loader, calls
 * the change use case inside launch with Dispatchers.IO, and hides the loader once the call
 * returns. It then posts the Result to changePinCodeResult. Only a Success result copies the new
 * PIN into pinCode, so pinCode keeps the last PIN changed through this view model. The check
 * methods and handleStrongAuthStatus pass their inputs straight to the injected use cases.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.ChangePinCodeUseCase
import com.base.domain.usecases.PinCodeUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel

import kotlinx.coroutines.Dispatchers

class PinCodeFragmentViewModel(
    private val pinCodeUseCase: PinCodeUseCase,
    private val changePinCodeUseCase: ChangePinCodeUseCase,
    private val propagateErrorUseCase: PropagateErrorUseCase
) : BaseFragmentViewModel() {

    private val _changePinCodeResult = MutableLiveData<Result<Unit>>()
    val changePinCodeResult: LiveData<Result<Unit>>
        get() = _changePinCodeResult

    var pinCode = ""

    fun changePinCode(oldPinCode: String, newPinCode: String) {
        showLoader()
        launch(Dispatchers.IO) {
            val result = changePinCodeUseCase(oldPinCode, newPinCode)
            hideLoader()
            if (result is Result.Success) {

                pinCode = newPinCode

            }
            // Posted after pinCode is updated, so an observer reacting to Success sees the new
            // PIN; postValue is needed because this runs on an IO thread rather than the main
            // thread.
            _changePinCodeResult.postValue(result)
        }
    }

    fun handleStrongAuthStatus(error : Failure){
        propagateErrorUseCase(error)
    }


    fun checkPinDigitCount(newPinCode: String, confirmPinCode: String): Boolean {
        return pinCodeUseCase.checkPinDigitCount(newPinCode, confirmPinCode)
    }

    fun checkPinCodeEquality(newPinCode: String, confirmPinCode: String): Boolean {
        return pinCodeUseCase.checkPinCodeEquality(newPinCode, confirmPinCode)
    }

    fun isPinCodeValid(pinCode:String):Boolean{
        return pinCodeUseCase.isPinCodeValid(pinCode)
    }

}
