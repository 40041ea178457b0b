/*
 * Repository-level callback pair for updating a performed maintenance record.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface UpdateMaintenancePerformedDataFetchCallback {
    /**
     * Receives the raw Retrofit Response; its body is null for non-2xx responses, so the receiver
     * must inspect it.
     */
    fun getMaintenanceSuccess(response: Response<BOResponse<GetMaintenanceInfo.Performed>>)

    /**
     * Shares this error type with the use-case-level callback.
     */
    fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent)
}
