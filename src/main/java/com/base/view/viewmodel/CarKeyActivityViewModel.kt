/*
 * The view model serves a car key screen. It passes eligibility and connection checks straight to
 * its use cases, and turns three background operations into LiveData that the screen observes.
 * Each operation shows the loader before its use case runs and hides it once a result arrives,
 * then publishes the outcome with postValue so it can be set from a background thread. endCarKey
 * also records whether a back press triggered it, which the screen can read later through
 * isBackPressed.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.utils.Result
import com.base.view.activities.BaseActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CarKeyActivityViewModel(private val connectedServicesUseCase: ConnectedServicesUseCase, private val getActivationStepsUseCase: GetActivationStepsUseCase, private val eligibilityUseCase: EligilityUseCase) : BaseActivityViewModel() {
    private val _endCarKeyResult = MutableLiveData<UpdateStepsResult>()
    val endCarKeyResult: LiveData<UpdateStepsResult> = _endCarKeyResult
    private val _getCarKeyResult = MutableLiveData<ResultEvent<Boolean>>()
    val getCarKeyResult: LiveData<ResultEvent<Boolean>> = _getCarKeyResult
    private val _isSmartAppConnectedEvent = MutableLiveData<Boolean>()
    val isSmartAppConnectedEvent: LiveData<Boolean> = _isSmartAppConnectedEvent
    var isBackPressed = false
        private set

    fun isSmartAppsNotConnected() = connectedServicesUseCase.isSmartAppsNotConnected()

    fun endCarKey(isBackPressed: Boolean) {
        // Stored before the coroutine starts, so the flag is already set when endCarKeyResult is
        // posted.
        this.isBackPressed = isBackPressed
        launch(Dispatchers.IO) {
            showLoader()
            val result = getActivationStepsUseCase.invoke(true)
            hideLoader()
            when (result) {
                is Result.Success -> {
                    _endCarKeyResult.postValue(UpdateStepsResult(result.value))
                }
                is Result.Failure -> {
                    // Missing fields fall back to code 0 and "error". Any other result type
                    // becomes code 0 with "Unknown error".
                    _endCarKeyResult.postValue(UpdateStepsResult(errorCode = result.errorCode ?: 0, errorMessage = result.message ?: "error"))
                }
                else -> _endCarKeyResult.postValue(UpdateStepsResult(errorCode = 0, errorMessage = "Unknown error"))
            }
        }
    }

    fun getCarKey() {
        launch {
            showLoader()
            withContext(Dispatchers.Default) {
                connectedServicesUseCase.getCarKeyStatus {
                    // The loader is hidden inside the callback, so it stays visible until
                    // getCarKeyStatus delivers its result.
                    hideLoader()
                    _getCarKeyResult.postValue(it)
                }
            }
        }
    }

    fun isBsfrEligible(): Boolean = eligibilityUseCase.isBsfrEligible()

    fun checkAndWaitForSmartApps() {
        launch {
            showLoader()
            withContext(Dispatchers.Default) {
                val isConnected = connectedServicesUseCase.checkAndWaitForSmartApps()
                _isSmartAppConnectedEvent.postValue(isConnected)
                // hideLoader runs in a child coroutine that starts only after the connection event
                // has been posted.
                launch { hideLoader() }
            }
        }
    }
}
