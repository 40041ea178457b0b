/*
 * Adapts a VCDisconnectCallback into a no-argument function that calls its onSuccess when invoked.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback

internal class DisconnectCeaSuccess(private val callback: VCDisconnectCallback) : Function0<Unit> {
    override fun invoke() {
        callback.onSuccess()
    }
}
