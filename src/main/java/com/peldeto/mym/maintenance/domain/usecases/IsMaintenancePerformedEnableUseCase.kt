/*
 * Reports whether the performed-maintenance feature is enabled by asking the maintenance
 * repository.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.repository.MaintenanceRepository

class IsMaintenancePerformedEnableUseCase(private val maintenanceRepository: MaintenanceRepository) {
    operator fun invoke():Boolean{
        return maintenanceRepository.isMaintenancePerformedEnable()
    }
}
