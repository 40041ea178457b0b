/*
 * Builds one VehicleViewData snapshot of vehicle capability and eligibility flags and publishes it
 * through viewData. Most other methods forward a single query to the vehicle data use case; the
 * BSFR check goes to the eligibility use case. getEarliestTrip delivers a nullable trip through a
 * callback, the same type initViewData takes to decide hasTrips.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.VehicleViewData
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.VehicleDataUseCase
import com.base.utils.CallBackListener
import com.base.view.fragments.BaseFragmentViewModel

class VehicleDataViewModel(private val vehicleDataUseCase: VehicleDataUseCase, private val eligibilityUseCase: EligilityUseCase) : BaseFragmentViewModel() {

    private var _viewData = MutableLiveData<VehicleViewData>()
    var viewData: LiveData<VehicleViewData> = _viewData

    fun initViewData(oldestTrip: TripBOMyM?){
        // Assigns through value, not postValue, so this must run on the main thread; observers
        // receive one complete object rather than field-by-field updates.
        _viewData.value = VehicleViewData().apply {
            isBTACompatible = vehicleDataUseCase.isBTACompatible()
            isCodeSecureOk = vehicleDataUseCase.isCodeSecureOk()
            // Reads the two flags assigned on the lines above, so those assignments must stay
            // before this one.
            isConnectPackActivitate = vehicleDataUseCase.isConnectPackActivitate(isBTACompatible,isCodeSecureOk)
            btaContract = vehicleDataUseCase.getBtaContract()
            isSmartAppsV1Compatible = vehicleDataUseCase.isSmartAppsV1Compatible()
            isCEAEligible = vehicleDataUseCase.isCEAEligible()
            // A null oldestTrip is passed straight through; the use case decides what it means for
            // hasTrips.
            hasTrips = vehicleDataUseCase.hasTrips(oldestTrip)
            isEligibleRccUpdateSoftware = vehicleDataUseCase.isEligibleRccUpdateSoftware()
        }
    }

    fun isSamsEnabled(): Boolean = vehicleDataUseCase.isSamsEnabled()

    fun getUrlCodeSecure(): String?{
        return vehicleDataUseCase.getUrlCodeSecure()
    }

    fun customerHelpTel(): String?{
        return vehicleDataUseCase.customerHelpTel()
    }

    fun customerHelpEmail(): String?{
        return vehicleDataUseCase.customerHelpEmail()
    }

    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>){
        vehicleDataUseCase.getEarliestTrip(callback)
    }

    fun isBSRFEligible(): Boolean = eligibilityUseCase.isBsfrEligible()
}
