/*
 * Publishes the assistance phone number from AssistanceRequestUseCase through assistanceNumber
 * each time callAssistance is called, so the ending screen can react by observing it.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase

class EndingFragmentViewModel(private val assistanceRequestUseCase: AssistanceRequestUseCase) : BaseFragmentViewModel() {

    private val _assistanceNumber = MutableLiveData<String>()
    val assistanceNumber: LiveData<String> = _assistanceNumber

    fun callAssistance() {
        _assistanceNumber.value = assistanceRequestUseCase.getAssistanceNumber()
    }
}
