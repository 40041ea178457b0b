/*
 * Fetches an ID token through GetIDTokenUseCase inside launch, logs the outcome and publishes the
 * token string as idToken LiveData.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.GetIDTokenUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.logger.MyMLogger

class DebugLevActivityViewModel(private val getIDTokenUseCase : GetIDTokenUseCase) : BaseActivityViewModel() {

    private val _idToken = MutableLiveData<String>()
    val idToken: LiveData<String> = _idToken

    fun fetchIdToken(){
        launch {
            val tokenResult = getIDTokenUseCase()
            // Success publishes the token; Failure logs its error code and publishes an empty
            // string, so observers get a value either way. A result that is neither publishes
            // nothing.
            if(tokenResult is ResultEvent.Success){
                MyMLogger.i("Token recieved")
                _idToken.value = tokenResult.value
            } else if (tokenResult is ResultEvent.Failure){
                MyMLogger.e("Error in fetching token ${tokenResult.errorCode}")
                _idToken.value = ""
            }
        }
    }
}
