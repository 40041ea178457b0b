/*
 * Publishes charging state, next deferred charging time and plug status as LiveData from
 * ChargingStatusViewModel's use case. Each public trigger launches a coroutine, switches to
 * Dispatchers.IO and fetches charging information again, then posts only one field from it. The
 * three triggers share no stored state, so calling all three means three separate fetches. When
 * the fetch returns null, the matching LiveData receives null.
 */
package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.LRRChargingStateMYM
import com.base.domain.entities.LRRTimeMYM
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.lev.domain.usecases.ChargingStatusUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChargingStatusViewModel(
    private val chargingStatusUseCase: ChargingStatusUseCase
) : BaseFragmentViewModel() {

    private val _lrrChargingState = MutableLiveData<LRRChargingStateMYM>()
    val lrrChargingStateMYM: LiveData<LRRChargingStateMYM> = _lrrChargingState

    private val _lrrTimeMYM = MutableLiveData<LRRTimeMYM>()
    val lrrTimeMYM: LiveData<LRRTimeMYM> = _lrrTimeMYM

    private val _isPlugged = MutableLiveData<Boolean>()
    val isPlugged: LiveData<Boolean> = _isPlugged

    fun checkForChargingState() {
        launch {
            withContext(Dispatchers.IO) {
                loadChargingState()
            }
        }
    }

    private suspend fun loadChargingState() {
        val chargingInformation = chargingStatusUseCase.getLRRChargingInformation()
        // postValue is used because this runs off the main thread; observers must handle a null
        // state.
        _lrrChargingState.postValue(chargingInformation?.chargingState)
    }

    fun getLRRTime() {
        launch {
            withContext(Dispatchers.IO) {
                loadNextDeferedChargingDate()
            }
        }
    }

    private suspend fun loadNextDeferedChargingDate() {
        val chargingInformation = chargingStatusUseCase.getLRRChargingInformation()
        // Same fetch as loadChargingState, but only the next deferred date is kept.
        _lrrTimeMYM.postValue(chargingInformation?.nextDeferedChargingDate)
    }

    fun getIsPlugged() {
        launch {
            withContext(Dispatchers.IO) {
                loadPluggedState()
            }
        }
    }

    private suspend fun loadPluggedState() {
        val chargingInformation = chargingStatusUseCase.getLRRChargingInformation()
        // A null plug status is posted as null, not false.
        _isPlugged.postValue(chargingInformation?.isPlugged)
    }

}
