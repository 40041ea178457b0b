/*
 * Drives the remote-command buttons and the lock indicator. A command-status observable is mapped
 * to a per-command button state. A vehicle-information observable yields the door state, which a
 * use case turns into a locked flag. The send methods only start their use case. Progress and
 * results come back through the status subscription, which viewReady starts together with the
 * vehicle subscription and onCleared removes with the same callback instances.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.features.remote.model.CommandStatus
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteCommandType
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.remote.domain.usecases.IsVehicleLockedUseCase
import com.peldeto.mym.remote.domain.usecases.SendHornCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendLightCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendLockCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendUnlockCommandUseCase
import com.peldeto.mym.remote.view.model.RemoteCommandButtonState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RemoteCommandFragmentViewModel(
    private val getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
    private val getRemoteCommandStatusObservableUseCase: IGetRemoteCommandStatusObservableUseCase,
    private val sendHornCommandUseCase: SendHornCommandUseCase,
    private val sendLightCommandUseCase: SendLightCommandUseCase,
    private val sendLockCommandUseCase: SendLockCommandUseCase,
    private val sendUnlockCommandUseCase: SendUnlockCommandUseCase,
    private val isVehicleLockedUseCase: IsVehicleLockedUseCase
) : BaseFragmentViewModel(){

    private var _remoteCommandButtonState = MutableLiveData<RemoteCommandButtonState>()
    val remoteCommandButtonState = _remoteCommandButtonState as LiveData<RemoteCommandButtonState>

    private val _isVehicleLock = MutableLiveData<Boolean>()
    val isVehicleLock = _isVehicleLock as LiveData<Boolean>

    private val observeRemoteCommandStatusCallBack = object : CallBackListener<RemoteCommandResult>{
        override fun invoke(result: RemoteCommandResult) {
            // Only LOCK, LIGHT, UNLOCK and HORN change a button.
            when(result.remoteCommandType){
                RemoteCommandType.LOCK,
                RemoteCommandType.LIGHT,
                RemoteCommandType.UNLOCK,
                RemoteCommandType.HORN -> {
                    when (result.commandStatus) {
                        // Example: a LOCK result with SENDING posts Loading(LOCK), a later ONGOING
                        // posts Blinking(LOCK), and SUCCESS posts Default(LOCK).
                        CommandStatus.SENDING -> {
                            _remoteCommandButtonState.postValue(result.remoteCommandType?.let { RemoteCommandButtonState.Loading(it) })
                        }
                        CommandStatus.ONGOING -> {
                            _remoteCommandButtonState.postValue(result.remoteCommandType?.let { RemoteCommandButtonState.Blinking(it) })
                        }
                        // Success and failure both return the button to its default look, so the
                        // outcome is not shown through this state.
                        CommandStatus.SUCCESS,
                        CommandStatus.FAILED,
                        CommandStatus.DEFAULT -> {
                            _remoteCommandButtonState.postValue(result.remoteCommandType?.let { RemoteCommandButtonState.Default(it) })
                        }
                    }
                }
                // Any other command type leaves every button as it is.
                else -> {/*Nothing*/}
            }
        }

        // Errors are ignored, so the last posted button state stays.
        override fun onError(error: Failure) {

        }

    }

    private val observeRemoteCommandVehiculeInfoCallBack = object : CallBackListener<RemoteVehicleInformation?>{
        override fun invoke(result: RemoteVehicleInformation?) {
            // If the result, its door state or that state is null, nothing is posted and the
            // previous lock value stays.
            result?.doorState?.state?.let {
                _isVehicleLock.postValue(isVehicleLockedUseCase.invoke(it))
            }
        }

        override fun onError(error: Failure) {

        }

    }

    fun sendHornCommand() {
        // GlobalScope is not tied to the view model, so a send already started is not cancelled
        // when the view model is cleared. The same pattern is used by every send method below.
        GlobalScope.launch(Dispatchers.IO) {
            sendHornCommandUseCase.invoke()
        }
    }

    fun sendLightCommand() {
        GlobalScope.launch(Dispatchers.IO) {
            sendLightCommandUseCase.invoke()
        }
    }

    fun sendLockCommand(){
        GlobalScope.launch(Dispatchers.IO) {
            sendLockCommandUseCase.invoke()
        }
    }

    fun sendUnlockCommand(){
        GlobalScope.launch(Dispatchers.IO) {
            sendUnlockCommandUseCase.invoke()
        }
    }

    private fun observeRemoteCommandStatus(){
        getRemoteCommandStatusObservableUseCase.invoke().observe(observeRemoteCommandStatusCallBack)
    }

    private fun observeRemoteCommandVehiculInfo(){
        getRemoteVehicleInfoObservableUseCase.invoke().observe(observeRemoteCommandVehiculeInfoCallBack)
    }

    override fun viewReady() {
        super.viewReady()
        // Vehicle info is subscribed before command status, so the lock flag can be known before
        // any command state arrives.
        observeRemoteCommandVehiculInfo()
        observeRemoteCommandStatus()
    }

    override fun onCleared() {
        super.onCleared()
        // Each observer is removed with the field instance it was registered with.
        getRemoteCommandStatusObservableUseCase.invoke().clearObserver(observeRemoteCommandStatusCallBack)
        getRemoteVehicleInfoObservableUseCase.invoke().clearObserver(observeRemoteCommandVehiculeInfoCallBack)
    }
}
