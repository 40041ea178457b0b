package com.peldeto.mym.dealer.domain.repository

import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO

/**
 * Operations related to the first step of a dealer appointment.
 */
interface DealerAppointmentStep1Repository {
    /** Stores operations that belong to packages or interventions. */
    fun insertForPackagesOrInterventions(operationBOs: List<OperationBO>)

    /** Reloads the list of operations for the selected dealer. */
    suspend fun reloadOperations(
        store: Boolean,
        dealerSitegeo: String,
        callback: CallBackListener<List<OperationBO>>
    )

    /** Reloads operations bound to a specific maintenance step. */
    fun reloadOperationsForMaintenanceStep(
        dealerSitegeo: String,
        maintenanceStepBO: MaintenanceStepBO?,
        callback: CallBackListener<List<OperationBO>>
    )
}
