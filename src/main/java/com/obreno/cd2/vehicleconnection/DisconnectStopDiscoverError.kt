/*
 * Adapts a VCDisconnectCallback into a one-argument function that passes each VCError it receives
 * straight to onError.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class DisconnectStopDiscoverError(private val callback: VCDisconnectCallback) : Function1<VCError, Unit> {
    override fun invoke(error: VCError) {
        callback.onError(error)
    }
}
