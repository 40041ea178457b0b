/*
 * Adapts the schedule-charging callback for immediate charging to a core LRRCommandCallback<Any>.
 * Its forwarding matches the deferred-charge adapter event for event.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.model.RemoteResult

internal class PIMSCoreManagerScheduleImmediateChargingCallback(private val callback: LRRCommandCallback<Any>): LRRScheduleChargingCallback{
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    /**
     * The started flag and nullable vehicle information are wrapped together in a RemoteResult. A
     * consumer of onResult must cast from Any to read them.
     */
    override fun onResult(isStarted: Boolean, lrrVehicleInformation: LRRVehicleInformation?) {
        callback.onResult(RemoteResult(isStarted, lrrVehicleInformation))
    }

    /**
     * The OTP listener passes through unchanged, null included, so the OTP exchange is handled by
     * the core callback.
     */
    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }


}
