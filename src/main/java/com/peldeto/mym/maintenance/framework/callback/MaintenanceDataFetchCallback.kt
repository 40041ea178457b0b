package com.peldeto.mym.maintenance.framework.callback

import com.base.domain.entities.APIError
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

/**
 * Receives results of two separate fetches, PCD and OV; each reports success or error on its own,
 * and every payload may be null.
 */
interface MaintenanceDataFetchCallback {

    /**
     * Service Error Callback (PCD API)
     */
    fun getMaintenancePCDError(boMaintenancePCDError: APIError?)

    /**
     * Service Success Callback (PCD API)
     */
    fun getMaintenancePCDSuccess(boMaintenancePCDSuccess: MaintenanceBO?)

    /**
     * Service Error Callback (OV API)
     */
    fun getMaintenanceOVError(boMaintenanceInfoOVErrorEvent: BOMaintenanceInfoOVErrorEvent?)

    /**
     * Service Success Callback (OV API)
     */
    fun getMaintenanceOVSuccess(maintenanceInterventionsInfo: MaintenanceInterventionsInfo?)
}
