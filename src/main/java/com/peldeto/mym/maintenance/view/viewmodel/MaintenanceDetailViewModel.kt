/*
 * Forwards the detail screen's tab selection to MaintenanceDetailUseCase. The tab number is stored
 * there and read back from there, never kept in this view model.
 */
package com.peldeto.mym.maintenance.view.viewmodel

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceDetailUseCase

/**
 * View model containing all the useful information concerning maintenance detail.
 */
class MaintenanceDetailViewModel(private val maintenanceDetailUseCase: MaintenanceDetailUseCase) : BaseActivityViewModel() {

    override fun onCleared() {
        super.onCleared()
    }

    fun setCurrentTab(tabNumber: Int) {
        maintenanceDetailUseCase.setCurrentTab(tabNumber)
    }

    fun getCurrentTabNumber(): Int {
        return maintenanceDetailUseCase.getCurrentTabNumber()
    }
}
