/*
 * Holds the StatTypeData picked by a caller. It stays null until setTypeData runs, and the
 * injected DataUseCase is not used here.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import com.base.domain.entities.StatTypeData
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.usecases.DataUseCase

class DataViewModel(
    private val dataUseCase: DataUseCase
) : BaseFragmentViewModel() {

    private var typeData: StatTypeData? = null

    fun getTypeData(): StatTypeData? {
        return typeData
    }

    fun setTypeData(type: StatTypeData) {
        typeData = type
    }

}
