/*
 * Callback pair for the outcome of a car data fetch.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent

interface MaintenanceCarDataFetchCallback {
    fun getMaintenanceSuccess(event: BOSendCarDataSuccessEvent)

    /**
     * The error carries an optional Int, so handle null.
     */
    fun getMaintenanceError(event: Int?)

}
