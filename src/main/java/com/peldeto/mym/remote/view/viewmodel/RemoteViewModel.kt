/*
 * Base view model for remote-vehicle screens. When the view is ready, it registers listeners on
 * two observable use cases and starts a vehicle information load; it removes those listeners when
 * cleared. Command results are republished through commandStatus, while non-null vehicle
 * information goes to the overridable onDataChanged hook. Errors from both streams have no effect.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.activities.BaseActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class RemoteViewModel(
    private val getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
    private val getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
    private val getRemoteCommandStatusObservableUseCase: IGetRemoteCommandStatusObservableUseCase
) : BaseActivityViewModel() {

    /**
     * The callback writes with postValue, so it can run on any thread; several results posted
     * before the main thread handles them collapse into the latest one.
     */
    private val _commandStatus = MutableLiveData<RemoteCommandResult>()
    val commandStatus: LiveData<RemoteCommandResult> = _commandStatus


    private val observeVehicleInfoCallBack = object : CallBackListener<RemoteVehicleInformation?> {
        override fun invoke(result: RemoteVehicleInformation?) {
            if (result != null) onDataChanged(result)
        }

        override fun onError(error: Failure) {}
    }

    private val observeRemoteCommandStatusCallBack =
        object : CallBackListener<RemoteCommandResult> {
            override fun invoke(result: RemoteCommandResult) {
                _commandStatus.postValue(result)
            }

            override fun onError(error: Failure) {
                // Do nothing
            }
        }


    /**
     * Both listeners are registered before the initial fetch, so an emission produced by that
     * fetch can reach them.
     */
    override fun viewReady() {
        super.viewReady()
        observeRemoteCommandStatus()
        observeRemoteVehicleInfo()
        getRemoteVehicleInfo()
    }

    /**
     * The work runs in a fresh IO scope rather than one owned by this view model, so onCleared
     * does not cancel it.
     */
    fun getRemoteVehicleInfo(refresh: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            getRemoteVehicleInfoUseCase(refresh)
        }
    }

    private fun observeRemoteVehicleInfo() {
        getRemoteVehicleInfoObservableUseCase().observe(observeVehicleInfoCallBack)
    }

    private fun observeRemoteCommandStatus() {
        getRemoteCommandStatusObservableUseCase().observe(observeRemoteCommandStatusCallBack)
    }

    /**
     * The same stored callback instances given to observe are passed here, so each listener is
     * matched for removal.
     */
    override fun onCleared() {
        super.onCleared()
        getRemoteVehicleInfoObservableUseCase().clearObserver(observeVehicleInfoCallBack)
        getRemoteCommandStatusObservableUseCase().clearObserver(observeRemoteCommandStatusCallBack)
    }

    /**
     * The default does nothing; subclasses override it to receive each non-null vehicle
     * information update.
     */
    protected open fun onDataChanged(vehicleInformation: RemoteVehicleInformation) {}
}
