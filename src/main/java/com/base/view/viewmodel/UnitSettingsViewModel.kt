/*
 * Holds the unit settings as LiveData, read from the use case on demand and read again after each
 * save so observers see the stored choice.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.UnitSettingsData
import com.base.domain.usecases.UnitSettingsUseCase
import com.base.view.activities.BaseActivityViewModel

class UnitSettingsViewModel(private val unitSettingsUseCase: UnitSettingsUseCase) :
    BaseActivityViewModel() {

    private val _unitSettingData = MutableLiveData<UnitSettingsData>()
    val unitSettingData: LiveData<UnitSettingsData> = _unitSettingData

    fun fetchUnitSettings() {
        // Assigns with .value, so callers must be on the main thread.
        _unitSettingData.value = unitSettingsUseCase.invoke()
    }

    fun saveUserPrefUnit(key: String, position: Int) {
        unitSettingsUseCase.saveUserPrefUnit(key,position)
        fetchUnitSettings()
    }

}
