/*
 * Connects the O2X use cases to the UI through two LiveData streams. initO2XObservers subscribes
 * to vehicle-info results. On success it posts and stores the vehicle, and on error it posts a
 * Failure. startO2XServiceWithTimer starts a timer whose expiry posts Failure(-1), then starts the
 * service. A 2364 result triggers one stop-and-restart, guarded by isStopO2XCalledOnError, and the
 * flag is reset on every new start. Usable data, a non-2364 error and onCleared each call
 * startO2XServiceTimerUseCase(false). Results reach the LiveData only through the observer
 * registered in initO2XObservers.
 */
package com.peldeto.mym.activity.dongle

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.o2c.InsertO2XVehicleInfoInDBUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.SetO2XPimsTimeOutUseCase
import com.base.domain.usecases.o2c.StartO2XServiceTimerUseCase
import com.base.domain.usecases.o2c.StartO2XServiceUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import com.base.utils.Failure
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.logger.MyMLogger

class DongleViewModel(
        private val observeO2XVehicleInfoUseCase: ObserveO2XVehicleInfoUseCase,
        private val stopO2XServiceUseCase: StopO2XServiceUseCase,
        private val startO2XServiceUseCase: StartO2XServiceUseCase,
        private val insertO2XVehicleInfoInDBUseCase: InsertO2XVehicleInfoInDBUseCase,
        private val startO2XServiceTimerUseCase: StartO2XServiceTimerUseCase,
        private val setO2XPimsTimeOutUseCase: SetO2XPimsTimeOutUseCase
): BaseActivityViewModel() {
    /**
     * Set once the service is restarted after a PIMS timeout error, so that it is not restarted again
     */
    private var isStopO2XCalledOnError = false

    /**
     * The mutable backing field is exposed only as read-only LiveData. postValue is used because
     * it can be called from any thread, including use-case callbacks.
     */
    private val _o2XVehicleInformation = MutableLiveData<O2XVehicleInformationMYM>()
    val o2XVehicleInformation: LiveData<O2XVehicleInformationMYM>
        get() {
            return _o2XVehicleInformation
        }

    private val _o2XError = MutableLiveData<Failure>()
    val o2XError: LiveData<Failure>
        get() {
            return _o2XError
        }

    fun initO2XObservers() {
        observeO2XVehicleInfoUseCase { resultEvent ->
            when (resultEvent) {
                is ResultEvent.Success -> {
                    val vehicle = resultEvent.value
                    MyMLogger.i("DongleViewModel O2X : Connection Success vehicle = $vehicle")
                    // A success with null data is only logged. The timer is not turned off and
                    // nothing is posted, so a running timer can still end in Failure(-1).
                    if (vehicle.data != null) {
                        startO2XServiceTimerUseCase(false)
                        _o2XVehicleInformation.postValue(vehicle)
                        // The LiveData post happens before the database insert, which runs in a
                        // coroutine so the callback does not wait on it.
                        launch {
                            insertO2XVehicleInfoInDBUseCase(vehicle)
                        }
                    } else {
                        MyMLogger.i("DongleViewModel O2X : vehicle info data is null")
                    }
                }
                is ResultEvent.Failure -> {
                    MyMLogger.e("DongleViewModel O2X : Error ${resultEvent.errorCode} ${resultEvent.errorLabel}")
                    val errorCode = resultEvent.errorCode
                    // 2364: PIMS timeout, handled by the service restart
                    if (errorCode != 2364) {
                        startO2XServiceTimerUseCase(false)
                        // The sub-error is posted whenever either its code or its label is
                        // present. For example, subErrorCode 12 with a null label posts
                        // Failure(12, null), and the top-level code is dropped.
                        if (resultEvent.subError.subErrorCode == null
                                && resultEvent.subError.subErrorLabel == null) {
                            _o2XError.postValue(Failure(resultEvent.errorCode,
                                    resultEvent.errorLabel))
                        }
                        else {
                            _o2XError.postValue(Failure(
                                    resultEvent.subError.subErrorCode,
                                    resultEvent.subError.subErrorLabel))
                            MyMLogger.e("DongleViewModel O2X : Error ${resultEvent.subError.subErrorCode} " +
                                    resultEvent.subError.subErrorLabel)
                        }
                    }
                }
            }
        }
    }

    //Start service with timer
    fun startO2XServiceWithTimer(activity: Activity) {
        isStopO2XCalledOnError = false
        // Passing true starts the timer. When the callback pair's first value is true, the timer
        // expired and Failure(-1) is posted. Otherwise the second value is only logged.
        startO2XServiceTimerUseCase(true) { pairResponse ->
            if(pairResponse.first) {
                _o2XError.postValue(Failure(-1))
            } else {
                MyMLogger.i("DongleViewModel O2X : start service timer - ${pairResponse.second}")
            }
        }
        startService(activity)
    }

    //Start service, stop and restart it on PIMS time out
    private fun startService(activity: Activity) {
        // The PIMS timeout is set before every service start, including the start made by a
        // restart.
        setO2XPimsTimeOutUseCase {
            startO2XServiceUseCase(true, activity) {
                // Only the first 2364 after a start causes a restart. A later 2364 is ignored
                // until startO2XServiceWithTimer resets the flag.
                if (it.errorCode == 2364
                        && !isStopO2XCalledOnError) {
                    restartO2XServiceAfterStopping(activity)
                }
            }
        }
    }

    private fun restartO2XServiceAfterStopping(activity: Activity) {
        // The flag is set before stopping, so a 2364 that arrives during the stop and restart
        // cannot start a second restart.
        isStopO2XCalledOnError = true
        stopO2XServiceUseCase {
            when(it) {
                is ResultEvent.Success -> {
                    MyMLogger.i("DongleViewModel O2X : stop service success")
                }
                is ResultEvent.Failure -> {
                    MyMLogger.e("DongleViewModel O2X : stop service failure ${it.errorCode} " +
                            "${it.errorLabel}")
                }
            }
            // The service is started again whether the stop succeeded or failed.
            startService(activity)
        }
    }

    //Stop service
    fun stopService() {
        // Stopping here neither turns off the timer nor resets the restart flag.
        stopO2XServiceUseCase()
    }

    override fun onCleared() {
        super.onCleared()
        // Passing false turns the timer off, as the success path does, so an expiry is not posted
        // to a cleared ViewModel.
        startO2XServiceTimerUseCase(false)
    }
}
