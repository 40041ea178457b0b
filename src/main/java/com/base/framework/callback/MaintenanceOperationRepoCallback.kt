/*
 * Callback pair for the outcome of reloading maintenance operations.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent

interface MaintenanceOperationRepoCallback {
    fun getMaintenanceOperationSuccess(response: BOReloadOperationsSuccessEvent)

    /**
     * Shares its name with error methods in other callbacks here; differing parameter types make
     * them overloads.
     */
    fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent)
}
