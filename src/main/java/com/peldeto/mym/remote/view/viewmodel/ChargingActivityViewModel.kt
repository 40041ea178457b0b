/*
 * Serves the charging screen by passing each action or query to its own use case. Start, stop and
 * schedule requests are launched on the IO dispatcher in GlobalScope, so they are not cancelled
 * with this view model and return nothing to the caller. Vehicle data comes through the inherited
 * onDataChanged hook and is republished to remoteVehicleInfo with postValue, which allows calls
 * from any thread. Distance conversion, vehicle type, the FAQ flag, the charge locator service and
 * the onboarding status are read or updated synchronously on the caller's thread.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.unit.GetDistanceUnitUseCase
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.peldeto.mym.ChargeLocatorServiceParam
import com.peldeto.mym.remote.domain.usecases.GetChargeLocatorServiceUseCase
import com.peldeto.mym.remote.domain.usecases.IsChargeLocatorOnBoardingAlreadyDisplayedUseCase
import com.peldeto.mym.remote.domain.usecases.IsChargingTipsFaqEnabledUseCase
import com.peldeto.mym.remote.domain.usecases.ScheduleChargingUseCase
import com.peldeto.mym.remote.domain.usecases.SwitchChargeUseCase
import com.peldeto.mym.remote.domain.usecases.UpdateChargeLocatorOnBoardingStatusUseCase

import com.peldeto.mym.remote.view.utils.BEV
import com.peldeto.mym.remote.view.utils.PHEV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Only the parameters declared private val are kept here; the three remote use cases go straight
 * to RemoteViewModel.
 */
class ChargingActivityViewModel(private val getDistanceUnitUseCase: GetDistanceUnitUseCase,
                                getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
                                getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
                                getRemoteCommandStatusObservableUseCase: IGetRemoteCommandStatusObservableUseCase,
                                private val scheduleChargingUseCase: ScheduleChargingUseCase,
                                private val switchChargeUseCase: SwitchChargeUseCase,
                                private val isChargingTipsFaqEnabledUseCase : IsChargingTipsFaqEnabledUseCase,
                                private val isChargeLocatorOnBoardingAlreadyDisplayedUseCase : IsChargeLocatorOnBoardingAlreadyDisplayedUseCase,
                                private val getChargeLocatorServiceUseCase : GetChargeLocatorServiceUseCase,
                                private val updateChargeLocatorOnBoardingStatusUseCase : UpdateChargeLocatorOnBoardingStatusUseCase,
                                private val getSelectedCarUseCase: GetSelectedCarUseCase
) : RemoteViewModel(getRemoteVehicleInfoUseCase, getRemoteVehicleInfoObservableUseCase, getRemoteCommandStatusObservableUseCase) {

    /**
     * Only this class writes the mutable backing field; observers get the read-only
     * remoteVehicleInfo.
     */
    private val _remoteVehicleInfo = MutableLiveData<RemoteVehicleInformation>()
    val remoteVehicleInfo : LiveData<RemoteVehicleInformation> = _remoteVehicleInfo

    /**
     * Passes startNow unchanged and returns at once; any failure inside the use case is not
     * reported back through this method.
     */
    fun switchCharge(startNow: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            switchChargeUseCase.invoke(startNow)
        }
    }

    /**
     * The time string is not checked here; its format is left entirely to the schedule use case.
     */
    fun setChargingTime(newTime: String) {
        GlobalScope.launch(Dispatchers.IO) {
            scheduleChargingUseCase.invoke(newTime)
        }
    }

   /**
    * Runs synchronously, so the converted value is returned on the caller's thread.
    */
   fun convertDistance(distance : Float) : Float{
        return getDistanceUnitUseCase.invoke(distance)
    }

    /**
     * The base class handles the data first, then the value is posted; rapid successive posts can
     * merge so observers see only the latest.
     */
    override fun onDataChanged(vehicleInformation: RemoteVehicleInformation) {
        super.onDataChanged(vehicleInformation)
        _remoteVehicleInfo.postValue(vehicleInformation)
    }
    /**
     * A null selected car fails the comparison, so it also yields PHEV: typeVehicle 4 gives "BEV",
     * while 3 or null gives "PHEV".
     */
    fun getVehicleType(): String {
        val vehicle = getSelectedCarUseCase.invoke()

        // Vehicle type 4 is a battery electric vehicle; anything else is treated as plug-in hybrid
        return if (vehicle?.typeVehicle == 4) {
            BEV
        } else {
            PHEV
        }
    }
    
    fun isChargingTipsFaqEnabled() : Boolean {
	    return isChargingTipsFaqEnabledUseCase.invoke()
    }

    /**
     * May return null, so callers must handle the case of no service.
     */
    fun getChargeLocatorService(): ChargeLocatorServiceParam? {
        return getChargeLocatorServiceUseCase.invoke()
    }

    fun isChargeLocatorOnBoardingAlreadyDisplayed(): Boolean {
        return isChargeLocatorOnBoardingAlreadyDisplayedUseCase.invoke()
    }

    /**
     * Runs on the caller's thread with no result, so any threading is up to the caller.
     */
    fun updateChargeLocatorOnBoardingStatus() {
        updateChargeLocatorOnBoardingStatusUseCase.invoke()
    }
}
