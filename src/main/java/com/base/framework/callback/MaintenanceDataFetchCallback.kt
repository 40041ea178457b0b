/*
 * Callback for two separate maintenance fetches, PCD and OV, each with its own success and error
 * method.
 */
package com.base.framework.callback

import com.base.domain.entities.APIError
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

/**
 * Each pair stands alone, so a receiver may get PCD and OV results in either order.
 */
interface MaintenanceDataFetchCallback {
    fun getMaintenancePCDSuccess(boMaintenancePCDSuccess: MaintenanceBO)

    /**
     * PCD failures arrive as a domain APIError, while OV failures keep their raw event type.
     */
    fun getMaintenancePCDError(boMaintenancePCDError: APIError)

    fun getMaintenanceOVSuccess(maintenanceInterventionsInfo: MaintenanceInterventionsInfo)

    fun getMaintenanceOVError(boMaintenanceInfoOVErrorEvent: BOMaintenanceInfoOVErrorEvent)
}
