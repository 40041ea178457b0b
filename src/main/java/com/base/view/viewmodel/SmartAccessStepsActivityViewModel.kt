/*
 * Holds activity-level state for the smart access steps screen. It reads the selected car on
 * demand and publishes whether a version-2 contract check passed. checkContractV2 suspends on the
 * use case and then writes the result straight into the LiveData with value, so it must resume on
 * the main thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.SmartAccessStepsUseCase
import com.base.view.activities.BaseActivityViewModel

class SmartAccessStepsActivityViewModel(
    private val smartAccessStepsUseCase: SmartAccessStepsUseCase,
    private val getSelectedCarUseCase: GetSelectedCarUseCase
) : BaseActivityViewModel() {

    private val _contractV2isOk = MutableLiveData<Boolean>()
    val contractV2isOk: LiveData<Boolean>
        get() = _contractV2isOk

    fun getSelectedCar(): UserCarMYM? {
        return getSelectedCarUseCase.invoke()
    }

    suspend fun checkContractV2(
        refreshSamsCache: Boolean = true,
        contractType: String?
    ) {
        // A null contractType reaches the use case as an empty string, and refreshSamsCache
        // defaults to true when callers omit it.
        val checkContractV2 = smartAccessStepsUseCase.checkContractV2(
            refreshSamsCache.getRefreshSamsCache(),
            contractType.orEmpty()
        )
        _contractV2isOk.value = checkContractV2
    }
}
