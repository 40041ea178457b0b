/*
 * Subscribes to a remote vehicle-information observable as soon as the view model is built,
 * publishes each value through LiveData, and removes that same callback when the view model is
 * cleared. Separately, it computes the next precondition start time in epoch milliseconds. Each
 * enabled schedule's weekdays are placed into the current calendar week. They are then split into
 * future and past instants. The future list goes to getNextBiggerNumber, and if that returns -1
 * the earliest past instant is moved one week ahead.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.getNextBiggerNumber
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import java.util.Calendar

class LevFeaturesFragmentViewModel(
    private val getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase
) : BaseFragmentViewModel() {

    private val _vehicleInformation = MutableLiveData<RemoteVehicleInformation>()
    val vehicleInformation =_vehicleInformation as LiveData<RemoteVehicleInformation>

    /**
     * Uses setValue, so results must arrive on the main thread. A null result is published as
     * null, and errors are only logged.
     */
    private val observeVehicleInfoCallBack = object : CallBackListener<RemoteVehicleInformation?>{
        override fun invoke(result: RemoteVehicleInformation?) {
            _vehicleInformation.value = result
        }

        override fun onError(error: Failure) {
            MyMLogger.e(error.toString())
        }

    }

    fun getNextPrecondition(preconditionInfo: RemotePrecondInformation?) : Long{
        // -1 is the "nothing scheduled" result, also returned when no occurrence can be computed
        // at all.
        if (preconditionInfo == null || preconditionInfo.precondScheduling.isEmpty()) {
            return -1
        }
        // One Calendar is reused for every occurrence and only day, hour and minute are
        // overwritten. Seconds and milliseconds therefore stay those of now, and the date stays
        // within the current week.
        val currentCalendarInstance = Calendar.getInstance()
        val timeInMillisFutureOccurrence = mutableListOf<Long>()
        val timeInMillisPastOccurrence = mutableListOf<Long>()

        preconditionInfo.precondScheduling.forEach { precondScheduling ->
            if (precondScheduling != null && precondScheduling.isEnabled && precondScheduling.occurrence.isNotEmpty()) {
                for (index in precondScheduling.occurrence.indices) {
                    // The occurrence's index is used directly as a Calendar.DAY_OF_WEEK value. For
                    // example, on a Wednesday at 10:00 a Monday 08:00 slot lands on this week's
                    // Monday, which is in the past.
                    currentCalendarInstance.apply {
                        set(Calendar.DAY_OF_WEEK, (precondScheduling.occurrence[index]).index)
                        set(Calendar.HOUR_OF_DAY, precondScheduling.hour)
                        set(Calendar.MINUTE, precondScheduling.minutes)
                    }


                    // An instant equal to now counts as past.
                    if (currentCalendarInstance.timeInMillis - System.currentTimeMillis() > 0) {
                        timeInMillisFutureOccurrence.add(currentCalendarInstance.timeInMillis)
                    } else timeInMillisPastOccurrence.add(currentCalendarInstance.timeInMillis)
                }
            }
        }
        val nextPrecond = getNextBiggerNumber(timeInMillisFutureOccurrence,System.currentTimeMillis(),true)
        // With no upcoming occurrence, use the earliest past occurrence moved to the next week
        return if(nextPrecond == -1L){
            // Without past instants either, minOrNull gives null and the result is -1.
            timeInMillisPastOccurrence.minOrNull()?.let { earliestPast ->
                currentCalendarInstance.timeInMillis = earliestPast
                // Example: a past Monday 08:00 becomes the following Monday 08:00.
                currentCalendarInstance.add(Calendar.WEEK_OF_YEAR, 1)
                currentCalendarInstance.timeInMillis
            } ?: -1L
        }else{
            nextPrecond
        }
    }


    private fun observeVehicleInfo(){
        getRemoteVehicleInfoObservableUseCase.invoke().observe(observeVehicleInfoCallBack)
    }

    init {
        observeVehicleInfo()
    }

    override fun onCleared() {
        super.onCleared()
        // Removal needs the exact callback instance passed to observe, which is why it is held in
        // a field.
        getRemoteVehicleInfoObservableUseCase.invoke().clearObserver(observeVehicleInfoCallBack)
    }
}
