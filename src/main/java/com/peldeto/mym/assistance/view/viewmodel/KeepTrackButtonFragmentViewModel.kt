/*
 * Exposes whether the keep-track button should be shown: once the view reports ready, it runs the
 * check use case in the base coroutine scope and publishes the Boolean result to observers.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.CheckKeepTrackButtonUseCase

class KeepTrackButtonFragmentViewModel(
    private val checkKeepTrackButtonUseCase: CheckKeepTrackButtonUseCase
) : BaseFragmentViewModel() {

    private val _keepTrackDisplayLiveData = MutableLiveData<Boolean>()
    val keepTrackDisplayLiveData: LiveData<Boolean> = _keepTrackDisplayLiveData

    override fun viewReady() {
        super.viewReady()
        launch {
            _keepTrackDisplayLiveData.value = checkKeepTrackButtonUseCase()
        }
    }
}
