/*
 * Picks which maintenance view to show from the fetched data. Interventions win over PAS steps.
 * Either choice is saved per VIN in shared preferences, so a later cached load can read back which
 * cache to use. With neither, an error type is returned and nothing is stored.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mym.maintenance.domain.entities.MaintenanceDisplayType

class DetermineMaintenanceDisplayUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository
) {
    operator fun invoke (
        interventionData: MaintenanceInterventionsInfo?,
        pasData: MaintenanceBO?
    ): MaintenanceDisplayType {
        return when {
            // A null info object, a null list or an empty list all count as no interventions, so
            // the check falls through to the steps.
            !interventionData?.interventions.isNullOrEmpty() -> {
                sharedPreferenceRepository.setMaintenanceDisplayTypeForVin(
                    carRepository.getSelectedCarVin(),
                    MaintenanceDisplayType.MAINTENANCE_INTERVENTIONS.toString()
                )
                MaintenanceDisplayType.MAINTENANCE_INTERVENTIONS
            }
            !pasData?.steps.isNullOrEmpty() -> {
                sharedPreferenceRepository.setMaintenanceDisplayTypeForVin(
                    carRepository.getSelectedCarVin(),
                    MaintenanceDisplayType.MAINTENANCE_PAS.toString()
                )
                MaintenanceDisplayType.MAINTENANCE_PAS
            }
            else -> {
                // Nothing is saved here, so any type stored earlier for this VIN stays as it was.
                MaintenanceDisplayType.MAINTENANCE_ERROR
            }
        }
    }
}
