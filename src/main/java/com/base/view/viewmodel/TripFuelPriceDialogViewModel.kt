/*
 * Supports a trip fuel price dialog. Once the view is ready, it publishes the fuel price unit from
 * the use case. Each price the user enters is turned by the use case into FuelPriceData for
 * observers.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.FuelPriceData
import com.base.domain.usecases.TripFuelPriceDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class TripFuelPriceDialogViewModel(
    private val tripFuelPriceDialogUseCase: TripFuelPriceDialogUseCase
) : BaseFragmentViewModel() {

    fun getUnitPricePerConsumption() = tripFuelPriceDialogUseCase.getUnitPricePerConsumption()

    private val _fuelPriceUnit = MutableLiveData<String>()
    var fuelPriceUnit: LiveData<String> = _fuelPriceUnit

    private val _fuelPriceData = MutableLiveData<FuelPriceData>()
    var fuelPriceData: LiveData<FuelPriceData> = _fuelPriceData

    var msgDescription: String = ""

    override fun viewReady() {
        initView()
    }

    fun initView() {
        setFuelPriceUnit()
    }

    private fun setFuelPriceUnit() {
        _fuelPriceUnit.value = tripFuelPriceDialogUseCase.fuelPriceUnit
    }

    /**
     * Writes with value rather than postValue, so it must be called on the main thread; the raw
     * text goes to the use case unchanged.
     */
    fun setFuelPrice(fuelPrice: String) {
        _fuelPriceData.value = tripFuelPriceDialogUseCase.getFuelPriceData(fuelPrice)
    }
}
