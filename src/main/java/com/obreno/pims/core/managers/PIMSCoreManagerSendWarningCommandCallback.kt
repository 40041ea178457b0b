/*
 * Adapts the long-range-remote warning callback to a core LRRCommandCallback<Any>, forwarding all
 * four events one-to-one.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback

/**
 * Each event goes to the single wrapped callback that is supplied at construction.
 */
internal class PIMSCoreManagerSendWarningCommandCallback(private val callback: LRRCommandCallback<Any>): LRRGetLEVWarningCallback {
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    /**
     * The started flag is sent as a plain Boolean, so onResult consumers must expect that type for
     * this command.
     */
    override fun onResult(started: Boolean) {
        callback.onResult(started)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }
}
