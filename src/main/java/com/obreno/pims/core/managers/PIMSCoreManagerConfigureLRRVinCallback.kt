package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback

/**
 * [PIMSCoreManagerConfigureLRRVinCallback] - This class implements the configureLRRVin option of the LRRManager for the Core Manager
 * @property callback Callback to execute when the LRR vehicle is being configured
 */
internal class PIMSCoreManagerConfigureLRRVinCallback (private val callback : LongRangeRemoteCallback<Unit>) : LRRConnectCallback {
    /**
     * [onNeedOTP] - This function is executed when the LRR is being configured
     * @param listener Listener to return the OTP code
     */
    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        // The listener is nullable and is forwarded unchanged; supplying the OTP through it is
        // left to the core caller.
        callback.onNeedOTP(listener)
    }

    /**
     * [onSuccess] - This function is executed when the LRR Configuration was successfully performed
     */
    override fun onSuccess() {
        // Configuring the LRR vehicle returns no data, so Unit fills the single result argument of
        // the core callback.
        callback.onSuccess(Unit)
    }

    /**
     * [onError] - This function is executed when the LRR Configuration was not completed due to an error
     * @param error Error triggered during the LRR Configuration
     */
    override fun onError(error: LRRError?) {
        // The library reports errors through onError while the core callback names it onFailure; a
        // null error is forwarded as null.
        callback.onFailure(error)
    }
}
