/*
 * Callback pair for a PCD maintenance info request at repository level.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface MaintenancePCDRepoCallback {

    fun getMaintenancePCDError(boMaintenancePCDError: BOGetVehicleMaintenanceInfoErrorEvent)

    /**
     * Hands over the raw Retrofit Response; its body is null for non-2xx responses, so check it
     * first.
     */
    fun getMaintenancePCDSuccess(response: Response<BOResponse<GetMaintenanceInfo>>)
}
