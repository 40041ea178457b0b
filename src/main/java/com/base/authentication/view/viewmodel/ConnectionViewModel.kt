/*
 * Starts authentication in viewModelScope and publishes the use case's ResultEvent, which holds
 * the email on success, through a read-only LiveData that the screen observes.
 */
package com.base.authentication.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.authentication.domain.usecases.AuthenticateUserUseCase
import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.launch

/**
 * Runs the user authentication and posts its result (the user's email on success).
 */
class ConnectionViewModel(private val authenticateUserUseCase: AuthenticateUserUseCase) : ViewModel() {

    private val _authenticationResult = MutableLiveData<ResultEvent<String>>()
    val authenticationResult: LiveData<ResultEvent<String>> = _authenticationResult

    fun authenticateUser() {
        viewModelScope.launch {
            // postValue hands the value to the main thread, and if two calls finish before it
            // runs, only the later result is delivered.
            _authenticationResult.postValue(authenticateUserUseCase())
        }
    }
}
