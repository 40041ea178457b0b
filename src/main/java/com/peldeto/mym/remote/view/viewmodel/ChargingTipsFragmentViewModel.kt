/*
 * Loads charging tips for a car type and republishes them through chargingTips. getChargingTips
 * only triggers the use case on the IO dispatcher and discards its return value. The tips reach
 * the LiveData through the observable use case's callback, which is registered in viewReady and
 * removed in onCleared.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.mym.remote.domain.usecases.GetChargingTipsObservableUseCase
import com.peldeto.mym.remote.domain.usecases.GetChargingTipsUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChargingTipsFragmentViewModel(private val getChargingTipsUseCase: GetChargingTipsUseCase,
                                    private val getChargingTipsObservableUseCase: GetChargingTipsObservableUseCase) : BaseFragmentViewModel() {

    private val _chargingTips = MutableLiveData<List<ChargingTipBO>>()
    val chargingTips : LiveData<List<ChargingTipBO>> = _chargingTips
    /**
     * One shared instance is required, because clearObserver must receive the same object that was
     * passed to observe.
     */
    private val observeChargingTipsCallBack = object : CallBackListener<List<ChargingTipBO>>{
        override fun invoke(result: List<ChargingTipBO>) {
            _chargingTips.postValue(result)
        }

        // Errors are ignored
        override fun onError(error: Failure) {
        }

    }

    override fun viewReady() {
        super.viewReady()
        observeChargingTips()
    }
    /**
     * Nothing is published here; new tips appear only if the observer registered in viewReady is
     * active.
     */
    fun getChargingTips(carType : String){
        launch {
            withContext(Dispatchers.IO){
                getChargingTipsUseCase.invoke(carType)
            }
        }
    }
    private fun observeChargingTips(){
        getChargingTipsObservableUseCase.invoke().observe(observeChargingTipsCallBack)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the callback so the observable no longer posts into this cleared view model.
        getChargingTipsObservableUseCase.invoke().clearObserver(observeChargingTipsCallBack)
    }
}
