/*
 * Fetches valet data on a background coroutine and publishes it through read-only LiveData, so
 * observers receive the latest result of each getOnlyYouValetData call.
 */
package com.peldeto.mym.onlyyou.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouValet
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouValetUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlyYouValetViewModel(
    var getOnlyYouValetUseCase: GetOnlyYouValetUseCase
) : BaseFragmentViewModel() {
    private val _onlyYouValetObject = MutableLiveData<OnlyYouValet>()
    val onlyYouValetObject: LiveData<OnlyYouValet> = _onlyYouValetObject

    fun getOnlyYouValetData() {

        this.launch {
            withContext(Dispatchers.Default) {
                val data = getOnlyYouValetUseCase.getValetData()
                // postValue hands the value to the main thread; if several posts land before it
                // runs, observers see only the last.
                _onlyYouValetObject.postValue(data)
            }
        }
    }
}
