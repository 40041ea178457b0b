/*
 * Asks the use case, once the view reports ready, whether preconditioning is being used for the
 * first time, and exposes the answer as LiveData. The query runs on the IO dispatcher inside
 * viewModelScope, so it is cancelled with the view model.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.remote.domain.usecases.IsFirstUseOfPrecondUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreconditionFragmentViewModel(
    private val isFirstUseOfPrecondUseCase : IsFirstUseOfPrecondUseCase
) : BaseFragmentViewModel(){

    private val _isFirstTimePrecond = MutableLiveData<Boolean>()
    val isFirstTimePrecond = _isFirstTimePrecond as LiveData<Boolean>

    private fun isFirstUse(){
        viewModelScope.launch(Dispatchers.IO) {
            val isFirstTimePrecond = isFirstUseOfPrecondUseCase.invoke()
            // postValue is required because this runs off the main thread.
            _isFirstTimePrecond.postValue(isFirstTimePrecond)
        }
    }

    override fun viewReady() {
        super.viewReady()
        isFirstUse()
    }
}
