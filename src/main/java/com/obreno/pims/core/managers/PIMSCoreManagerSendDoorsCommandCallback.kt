/*
 * Adapts the long-range-remote doors callback to a core LRRCommandCallback<Any>. Correlation id,
 * error and OTP listener are forwarded as received.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback

internal class PIMSCoreManagerSendDoorsCommandCallback(private val callback: LRRCommandCallback<Any>): LRRGetLEVDoorsCallBack {
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }

    /**
     * Only the started flag is passed on, and the vehicle information is dropped. This differs
     * from the schedule adapters, which wrap both values in a RemoteResult, so onResult receives a
     * Boolean here.
     */
    override fun onResult(started: Boolean, lrrVehicleInformation: LRRVehicleInformation?) {
        callback.onResult(started)
    }
}
