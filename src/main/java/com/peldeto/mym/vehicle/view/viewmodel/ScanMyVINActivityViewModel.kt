/*
 * Turns a photo file path into a VIN scan result. It first posts a LOADER state with an empty VIN,
 * then in a coroutine converts the file to base64 and posts whatever ScanMyVINUseCase returns.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.vehicle.domain.entities.ScanVinModel
import com.peldeto.mym.vehicle.domain.entities.ScanVinState
import com.peldeto.mym.vehicle.domain.usecases.ScanMyVINUseCase

class ScanMyVINActivityViewModel(private val scanMyVINUseCase: ScanMyVINUseCase) :
    BaseActivityViewModel() {

    private val _vin: MutableLiveData<ScanVinModel> = MutableLiveData()

    val vin: LiveData<ScanVinModel>
        get() = _vin


    fun onResultPathPhoto(path: String) {
        _vin.value = ScanVinModel("", ScanVinState.LOADER)
        launch {
            val base64 = scanMyVINUseCase.getBase64(path)
            // A null base64 still runs the scan, with an empty string, so the use case decides the
            // resulting state.
            _vin.value = scanMyVINUseCase(base64 ?: "")
        }
    }


}
