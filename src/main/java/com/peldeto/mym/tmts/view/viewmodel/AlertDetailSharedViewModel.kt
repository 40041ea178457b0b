/*
 * Holds screen-wide state for the alert detail flow, shared across screens: skip and quotation
 * clicks are passed on as LiveData flags, and car switching runs on a private background scope.
 * switchCar hands the VIN and optional oid to the switch-car use case and publishes only the
 * finished outcomes, tagged with whether the switch came from the quote path. The scope lives as
 * long as the view model and is cancelled when it is cleared.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.CarSyncState
import com.base.domain.usecases.SwitchCarUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.tmts.domain.entities.SwitchCarResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AlertDetailSharedViewModel(val switchCarUseCase: SwitchCarUseCase) : BaseActivityViewModel() {

    private var _skipOptionClicked = MutableLiveData<Boolean>()
    val skipOptionClicked: LiveData<Boolean> = _skipOptionClicked

    private val _switchCarResponse = MutableLiveData<SwitchCarResponse>()
    val switchCarResponse: LiveData<SwitchCarResponse> = _switchCarResponse

    private var _quoteOptionClicked = MutableLiveData<Boolean>()
    val quoteOptionClicked: LiveData<Boolean> = _quoteOptionClicked

    /**
     * Runs off the main thread, so every update below uses postValue rather than setValue.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    fun onSkipClicked(isClicked : Boolean) {
        _skipOptionClicked.postValue(isClicked)
    }

    fun onQuotationClicked(isClicked : Boolean) {
        _quoteOptionClicked.postValue(isClicked)
    }

    fun switchCar(vin : String, oid : String?, isFromQuote:Boolean) {
        scope.launch {
            switchCarUseCase.invoke(vin, oid, true) {
                // Only success or error ends the switch; any other sync state the callback reports
                // is dropped, so observers see just one result per finished attempt.
                if(it.carSyncState == CarSyncState.CAR_SWITCHED_SUCCESSFULLY || it.carSyncState == CarSyncState.CAR_SWITCH_ERROR) {
                    _switchCarResponse.postValue(SwitchCarResponse(it.carSyncState, isFromQuote))
                }
            }
        }
    }

    override fun onCleared() {
        // Cancelling here stops a pending switch from posting to a view model that has already
        // been cleared.
        scope.cancel()
        super.onCleared()
    }
}
