package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.usecases.GetTokensUseCase
import com.base.domain.entities.ResultEvent
import com.base.view.activities.BaseActivityViewModel

class WebViewViewModel(
    private val getTokensUseCase: GetTokensUseCase
) : BaseActivityViewModel() {

    // LiveData objects
    private val _customerAtToken = MutableLiveData<String>()
    val customerAtToken: LiveData<String> get() = _customerAtToken


    // Variables
    var webUrl: String = ""


    /**
     * This function is used to get customer AT token in order to
     * be able to authenticate the user in the WebView
     */
    fun getToken() {
        launch {
            when(val tokenRetrieved = getTokensUseCase()) {
                is ResultEvent.Success -> {
                    // Assigned through value, so this must resume on the main thread.
                    _customerAtToken.value = tokenRetrieved.value.customerAtToken
                }
                is ResultEvent.Failure -> {
                    // Observers get null on failure, which tells it apart from a retrieved token.
                    _customerAtToken.value = null
                }
            }
        }
    }
}
