/*
 * Pairs interventions info with a maintenance record; both default to null, so either, both or
 * neither may be present.
 */
package com.peldeto.mym.maintenance.domain.entities

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

data class MaintenaceFetchedData(
    val maintenanceInterventionsInfo: MaintenanceInterventionsInfo? = null,
    val pasMaintenance: MaintenanceBO? = null
)
