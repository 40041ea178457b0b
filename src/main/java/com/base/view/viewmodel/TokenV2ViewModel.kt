package com.base.view.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.authentication.domain.usecases.RefreshTokensUseCase
import kotlinx.coroutines.launch

/**
 * Used by the login screen once the user is authenticated: fetches the back office's v2 tokens from
 * the CVS token and stores them (the refresh use case bound to the CVS refresher).
 */
class TokenV2ViewModel(private val refreshTokensUseCase: RefreshTokensUseCase) : ViewModel() {

    fun getTokenV2() {
        viewModelScope.launch { refreshTokensUseCase() }
    }
}
