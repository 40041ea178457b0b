/*
 * Callback pair for the outcome of removing a performed maintenance.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent

interface PerformRemoveMaintenance {

    /**
     * Success arrives as an event object rather than a raw Response.
     */
    fun getRemoveMaintenanceSuccess(response: BORemoveMaintenancePerformedSuccessEvent)

    /**
     * Uses the same error type as RemoveMaintenanceRepoCallback.
     */
    fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent)
}
