/*
 * Use-case-level callback for updating a performed maintenance, with a separate mileage error
 * channel.
 */
package com.base.framework.callback

import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent

interface UpdateMaintenancePerformedDataFetchUseCaseCallback {
    /**
     * Success arrives as an event, not a raw Response.
     */
    fun getMaintenanceSuccess(response: BOUpdateMaintenancePerformedSuccessEvent)

    fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent)

    /**
     * Separate from getMaintenanceError; reports only a Boolean flag.
     */
    fun getMileageError(flag: Boolean)
}
