/*
 * Gives a fragment the air-conditioning preconditioning state, its schedule and a
 * next-precondition text as LiveData, all taken from AirConditionStatusUseCase. The information is
 * stored in airConditionInformation, which is filled by checkForAirConditionState (an IO fetch) or
 * by the remote-success callback. The two getters for schedule and next precondition only read
 * that stored value, so they give null until one of those has run. The use case is registered in
 * viewReady and unregistered in onCleared.
 */
package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRPrecondSchedulingMYM
import com.base.domain.entities.LRRPrecondStateMYM
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.lev.domain.usecases.AirConditionStatusUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirConditionStatusViewModel(
    private val airConditionStatusUseCase: AirConditionStatusUseCase,
) : BaseFragmentViewModel() {

    /**
     * Written by loadAirConditionInformation and the remote callback, read by
     * getLRRPrecondScheduling and getNextPrecondFromPrecondInfo, so the last writer wins.
     */
    private var airConditionInformation: LRRPrecondInformationMYM? = null
    private val _lRRPrecondStateMYM = MutableLiveData<LRRPrecondStateMYM>()
    val lRRPrecondStateMYM: LiveData<LRRPrecondStateMYM> = _lRRPrecondStateMYM

    private val _lRRPrecondSchedulingMYM = MutableLiveData<Array<LRRPrecondSchedulingMYM>>()
    val lRRPrecondSchedulingMYM: LiveData<Array<LRRPrecondSchedulingMYM>> = _lRRPrecondSchedulingMYM

    private val _precondInfo = MutableLiveData<String>()
    val precondInfo: LiveData<String> = _precondInfo

    override fun viewReady() {
        airConditionStatusUseCase.register()
    }

    fun checkForAirConditionState() {
        launch {
            withContext(Dispatchers.IO) {
                loadAirConditionInformation()
            }
        }
    }

    private suspend fun loadAirConditionInformation() {
        airConditionInformation = airConditionStatusUseCase.getLRRPrecondInformation()
        // postValue is needed because this runs on Dispatchers.IO; a null result posts null to
        // observers.
        _lRRPrecondStateMYM.postValue(airConditionInformation?.preconditionState)
    }

    fun getLRRPrecondScheduling() {
        // Synchronous setValue, so callers must be on the main thread; nothing is fetched here.
        _lRRPrecondSchedulingMYM.value = airConditionInformation?.precondScheduling
    }

    fun getNextPrecondFromPrecondInfo() {
        launch {
            // A null stored value is passed straight to the use case.
            _precondInfo.postValue(airConditionStatusUseCase.getNextPrecondFromPrecondInfo(airConditionInformation))
        }
    }

    fun getInfoRemoteSuccessEvent() {
        launch {
            // Called with the vehicle information once the remote request succeeds
            airConditionStatusUseCase.invoke { vehicleInformation ->
                airConditionInformation = vehicleInformation?.precondInformation
                // setValue here requires the callback to run on the main thread.
                _lRRPrecondStateMYM.value = airConditionInformation?.preconditionState
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with register in viewReady.
        airConditionStatusUseCase.unregister()
    }
}
