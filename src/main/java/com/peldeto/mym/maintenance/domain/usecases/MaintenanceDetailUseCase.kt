/*
 * Passes the maintenance tab index straight to and from the shared-preference repository; nothing
 * checks its range, so any Int is stored and returned as given.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class MaintenanceDetailUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    fun setCurrentTab(tabNumber: Int) {
        sharedPreferenceRepository.setCurrentMaintenanceTab(tabNumber)
    }

    fun getCurrentTabNumber(): Int {
        return sharedPreferenceRepository.getCurrentMaintenanceTab()
    }
}
