/*
 * Adapts a VCDiscoverCallback into a no-argument function that calls onSuccess when invoked.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback

internal class DiscoverSuccess(private val callback: VCDiscoverCallback) : Function0<Unit> {
    override fun invoke() {
        callback.onSuccess()
    }
}
