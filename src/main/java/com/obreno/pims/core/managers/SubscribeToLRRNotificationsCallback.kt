/*
 * Bridges the long-range-remote connect callback to the app's LongRangeRemoteCallback: success
 * becomes onSuccess(Unit), and an LRRError becomes onFailure.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback

class SubscribeToLRRNotificationsCallback(private val callback: LongRangeRemoteCallback<Unit>) : LRRConnectCallback {

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }

    /**
     * The OTP listener is passed on unchanged, so the wrapped callback is the one that answers the
     * OTP request.
     */
    override fun onNeedOTP(listener: LRRNeedOTPCallback) {
        callback.onNeedOTP(listener)
    }

    override fun onError(error: LRRError) {
        callback.onFailure(error)
    }
}
