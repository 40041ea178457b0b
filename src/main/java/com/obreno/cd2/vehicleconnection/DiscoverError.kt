/*
 * Adapts a VCDiscoverCallback into a one-argument function that passes each VCError it receives to
 * onError.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class DiscoverError(private val callback: VCDiscoverCallback) : Function1<VCError, Unit> {
    override fun invoke(error: VCError) {
        callback.onError(error)
    }
}
