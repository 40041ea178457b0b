/*
 * Builds a snapshot of the user's cars and the selected VIN from CarRepository and publishes it as
 * DisplayVehicleListData for a dialog to observe. Brand checks delegate to GetCurrentBrandUseCase.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.entities.DisplayVehicleListData

class VehicleListDialogFragmentViewModel(
    private val carRepository: CarRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    private val _displayVehicleListData = MutableLiveData<DisplayVehicleListData>()
    val displayVehicleListData: LiveData<DisplayVehicleListData> = _displayVehicleListData

    fun fetchCarList() {
        // Copies the repository result into a fresh mutable list, so the published data holds its
        // own list object, not the one returned by listUserCars.
        val carList = mutableListOf<UserCarMYM>()
        carList.addAll(carRepository.listUserCars())
        val selectedVin = carRepository.getSelectedCarVin()

        // This class publishes only when fetchCarList runs, so later repository changes appear
        // only after it is called again.
        _displayVehicleListData.value = DisplayVehicleListData(carList, selectedVin)
    }

    fun isDs(): Boolean = getCurrentBrandUseCase.isDS()
    fun isOpel(): Boolean = getCurrentBrandUseCase.isOpel()
}
