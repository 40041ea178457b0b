/*
 * Holds the state of the assistance start screen: whether the raise-request button is shown and
 * enabled, and the assistance phone number. Each value is read from AssistanceRequestUseCase and
 * pushed into LiveData for the view to observe. Visibility is set once in viewReady, while the
 * enabled state and the number are refreshed only when the view calls
 * checkRaiseRequestButtonEnabled or callAssistance.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase

class BeginFragmentViewModel(private val assistanceRequestUseCase: AssistanceRequestUseCase) : BaseFragmentViewModel() {

    private val _isRaiseRequestButtonShown = MutableLiveData<Boolean>()
    val isRaiseRequestButtonShown: LiveData<Boolean> = _isRaiseRequestButtonShown

    private val _isRaiseRequestButtonEnabled = MutableLiveData<Boolean>()
    val isRaiseRequestButtonEnabled: LiveData<Boolean> = _isRaiseRequestButtonEnabled

    private val _assistanceNumber = MutableLiveData<String>()
    val assistanceNumber: LiveData<String> = _assistanceNumber

    override fun viewReady() {
        super.viewReady()
        _isRaiseRequestButtonShown.value = assistanceRequestUseCase.isRaiseRequestButtonShown()
    }

    fun checkRaiseRequestButtonEnabled() {
        _isRaiseRequestButtonEnabled.value = assistanceRequestUseCase.isRaiseRequestButtonEnabled()
    }

    fun callAssistance() {
        _assistanceNumber.value = assistanceRequestUseCase.getAssistanceNumber()
    }
}
