/*
 * Decides whether the guidance for the selected car's last destination counts as already
 * displayed. It uses a 60-minute window and per-VIN flags kept in shared preferences. Callers
 * fetch the destination with getLastDestination and pass it to checkDisplayed, which answers
 * through a callback. putSwipeData records a VIN and destination time as displayed, and
 * clearCheckDisplay removes that record.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository
import java.util.Date
import javax.inject.Inject

class LastMileGuidanceUsecase @Inject constructor(
    private val carRepository: CarRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val lastMileGuidanceRepository: LastMileGuidanceRepository
) {
    /**
     * Window length in minutes. It becomes 60 * 60 * 1000 = 3,600,000 ms in checkDisplayed.
     */
    private val SHOW_LAST_MILE_GUIDANCE_DURING_MIN = 60;

    fun getSelectedCar() = carRepository.getSelectedCar()

    fun getLastDestination(callBackListener: CallBackListener<LocationBO?>) =
        lastMileGuidanceRepository.getLastDestination(callBackListener)

    fun checkDisplayed(destinationBO: LocationBO?, callBackListener: CallBackListener<Boolean>) {
        // A null destination or date counts as time 0, so the elapsed time is the whole epoch and
        // the window check is false.
        val timeFrameLimitLastDest =
            Date().time - (destinationBO?.date?.time ?: 0) < SHOW_LAST_MILE_GUIDANCE_DURING_MIN * 60 * 1000L

        val checkDisplay =
            if (destinationBO?.address != null && timeFrameLimitLastDest)
                // The stored flag is read only for a destination that has an address and falls
                // inside the window. For example, a destination dated 30 minutes ago returns the
                // flag, while one dated 90 minutes ago gives false.
                sharedPreferenceRepository.isCheckDisplayed(
                    getSelectedCar()?.vin,
                    destinationBO.date?.time
                )
            else
                false

        // Once the window has passed, the stored flag for that VIN and destination time is
        // cleared. This also runs when the destination or its date is null.
        if (!timeFrameLimitLastDest) {
            clearCheckDisplay(getSelectedCar()?.vin, destinationBO?.date?.time)
        }

        callBackListener.invoke(checkDisplay)
    }

    fun putSwipeData(vin: String, destinationTime: Long?) =
        sharedPreferenceRepository.addCheckDisplayed(vin, destinationTime)


    fun clearCheckDisplay(vin: String?, destinationTime: Long?) =
        sharedPreferenceRepository.clearCheckDisplayed(vin, destinationTime)

}
