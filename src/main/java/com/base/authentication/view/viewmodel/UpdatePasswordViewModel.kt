/*
 * Launches the password change in viewModelScope and posts its ResultEvent<Unit> to a LiveData
 * that the screen can only read.
 */
package com.base.authentication.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.authentication.domain.usecases.UpdatePasswordUseCase
import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.launch

/**
 * Runs the password change and posts its result.
 */
class UpdatePasswordViewModel(private val updatePasswordUseCase: UpdatePasswordUseCase) : ViewModel() {

    private val _updatePasswordResult = MutableLiveData<ResultEvent<Unit>>()
    val updatePasswordResult: LiveData<ResultEvent<Unit>> = _updatePasswordResult

    fun updatePassword() {
        viewModelScope.launch {
            // Each call launches its own coroutine, so repeated calls can run the use case more
            // than once and post their results in the order they complete.
            _updatePasswordResult.postValue(updatePasswordUseCase())
        }
    }
}
