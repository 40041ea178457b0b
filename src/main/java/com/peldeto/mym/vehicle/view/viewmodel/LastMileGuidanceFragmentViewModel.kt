/*
 * Exposes last-destination and swipe/display bookkeeping from LastMileGuidanceUsecase to a
 * fragment, plus a brand check from GetCurrentBrandUseCase. Every method except
 * loadLastDestination hands its arguments straight to a use case and returns its answer.
 * loadLastDestination is the only one with state: it writes the use case's callback result into
 * destinationBOMYM, which the fragment observes.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.vehicle.domain.usecases.LastMileGuidanceUsecase

class LastMileGuidanceFragmentViewModel(
    private val lastMileGuidanceUsecase: LastMileGuidanceUsecase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    private val _destinationBOMYM: MutableLiveData<LocationBO> = MutableLiveData()
    val destinationBOMYM: LiveData<LocationBO> = _destinationBOMYM

    fun getSelectedCar(): UserCarMYM? {
        return lastMileGuidanceUsecase.getSelectedCar()
    }

    fun checkDisplayed(
        destinationBO: LocationBO?,
        callBackListener: CallBackListener<Boolean>
    ) {
        lastMileGuidanceUsecase.checkDisplayed(destinationBO, callBackListener)
    }

    fun loadLastDestination() {
        lastMileGuidanceUsecase.getLastDestination(object : CallBackListener<LocationBO?> {
            override fun invoke(result: LocationBO?) {
                // A null result is posted as-is, so observers of destinationBOMYM must cope with a
                // null LocationBO.
                _destinationBOMYM.value = result
            }

            override fun onError(error: Failure) {
                // Failures are only logged, so destinationBOMYM keeps its previous value and
                // observers get no update.
                MyMLogger.e("carLocation" + error.errorCode + ":" + error.errorLabel)
            }

        })
    }

    fun addSwipeData(vin: String, destinationTime: Long?) {
        lastMileGuidanceUsecase.putSwipeData(vin, destinationTime)
    }

    fun clearCheckDisplay(vin: String, destinationTime: Long?) {
        lastMileGuidanceUsecase.clearCheckDisplay(vin, destinationTime)
    }

    fun isDS() = getCurrentBrandUseCase.isDS()

}
