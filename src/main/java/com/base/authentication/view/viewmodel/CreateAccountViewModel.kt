/*
 * Launches account creation in viewModelScope and posts the use case's ResultEvent<Unit> to a
 * private MutableLiveData that is exposed only as LiveData.
 */
package com.base.authentication.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.authentication.domain.usecases.CreateUserAccountUseCase
import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.launch

/**
 * Runs the account creation and posts its result.
 */
class CreateAccountViewModel(private val createUserAccountUseCase: CreateUserAccountUseCase) : ViewModel() {

    private val _createAccountResult = MutableLiveData<ResultEvent<Unit>>()
    val createAccountResult: LiveData<ResultEvent<Unit>> = _createAccountResult

    fun createUserAccount() {
        viewModelScope.launch {
            // If the ViewModel is cleared before the use case returns, viewModelScope cancels the
            // coroutine and nothing is posted.
            _createAccountResult.postValue(createUserAccountUseCase())
        }
    }
}
