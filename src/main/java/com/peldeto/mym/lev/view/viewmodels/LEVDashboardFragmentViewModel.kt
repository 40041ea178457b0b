/*
 * View model for the electric-vehicle dashboard screen. It publishes the car brand, fixed once at
 * construction, and the vehicle-information result through LiveData, which
 * `updatelRRVehicleInformation` fills from a coroutine started with the base class's `launch`. The
 * other methods pass straight through to the use cases or the unit repository and return at once.
 */
package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.lev.domain.model.EnumBrand
import com.peldeto.mym.lev.domain.model.EnumRemoteLevContract
import com.peldeto.mym.lev.domain.usecases.FullElectricVehicleUseCase
import com.peldeto.mym.lev.domain.usecases.LevVehicleInformationUseCase

class LEVDashboardFragmentViewModel(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val levVehicleInformationUseCase: LevVehicleInformationUseCase,
    private val fullElectricVehicleUseCase: FullElectricVehicleUseCase,
    private val unitServiceRepository: UnitServiceRepository
) : BaseFragmentViewModel() {

    /**
     * Nullable because `updateUI()` can return null; only `updatelRRVehicleInformation` writes it.
     */
    private val _lRRVehicleInformationUpdateUI = MutableLiveData<LRRVehicleInformationMYM?>()
    val lRRVehicleInformationUpdateUI: LiveData<LRRVehicleInformationMYM?>
        get() = _lRRVehicleInformationUpdateUI

    private val _carBrand = MutableLiveData<EnumBrand>()
    val carBrand: LiveData<EnumBrand>
        get() = _carBrand

    init {
        // Resolved only in `init`, so later brand changes during this view model's life are not
        // reflected.
        _carBrand.value = resolveCarBrand()
    }

    fun getLRRVehicleInformation() {
        // The use case's result is discarded here; nothing is posted to any LiveData.
        this.launch {
            levVehicleInformationUseCase()
        }
    }

    fun getSelectedCar(): UserCarMYM? =
        levVehicleInformationUseCase.getSelectedCar()

    fun isLevDemoEnabled(): Boolean =
        levVehicleInformationUseCase.isLevDemoEnabled()

    fun getFullElectricVehicle(): Boolean
    {
        return fullElectricVehicleUseCase()
    }
    fun getContractLev(forceRefresh: Boolean): EnumRemoteLevContract? =
        levVehicleInformationUseCase.getContractLev(forceRefresh)

    fun updatelRRVehicleInformation() {
        this.launch {
            _lRRVehicleInformationUpdateUI.value = levVehicleInformationUseCase.updateUI()
        }
    }

    /**
     * Checks run in order and the first true one wins, e.g. if `isCitroen()` is false and
     * `isOpel()` is true, the result is OPEL; when no check matches, DS is returned.
     */
    private fun resolveCarBrand(): EnumBrand = when {
        getCurrentBrandUseCase.isCitroen() -> EnumBrand.CITROEN
        getCurrentBrandUseCase.isOpel() -> EnumBrand.OPEL
        getCurrentBrandUseCase.isPeugeot() -> EnumBrand.PEUGEOT
        getCurrentBrandUseCase.isVauxhall() -> EnumBrand.VAUXHALL
        else -> EnumBrand.DS
    }

    fun getDistanceUnit() = unitServiceRepository.getDistanceUnit()

    // A negative distance is shown as "_"
    fun getDistance(distanceInKM: Double): String {
        // A non-negative converted value is truncated toward zero by `toInt()`, so 12.7 becomes
        // "12" and 0.9 becomes "0".
        return unitServiceRepository.getDistance(distanceInKM.toFloat())
            .let { if (it < 0) "_" else it.toInt().toString() }
    }

}
