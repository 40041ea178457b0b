/*
 * Repository-level callback pair for removing a performed maintenance.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import retrofit2.Response

interface RemoveMaintenanceRepoCallback {
    /**
     * Gets the raw Retrofit Response, whose body is null for non-2xx responses, so check before
     * use.
     */
    fun getRemoveMaintenanceSuccess(response: Response<BOResponse<SimpleResponse>>)

    fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent)
}
