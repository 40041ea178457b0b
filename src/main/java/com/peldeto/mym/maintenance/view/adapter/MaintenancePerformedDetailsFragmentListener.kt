package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO

/** The activity that hosts MaintenancePerformedDetailsFragment: told when a declared step or technical check is cancelled. */
interface MaintenancePerformedDetailsFragmentListener {
    fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?)
    fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?)
}
