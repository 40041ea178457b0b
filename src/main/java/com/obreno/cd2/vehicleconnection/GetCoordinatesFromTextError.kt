/*
 * Adapts a VCGetCoordinatesCallback into a one-argument function that passes each VCError it
 * receives straight to onError.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class GetCoordinatesFromTextError(private val callback: VCGetCoordinatesCallback) : Function1<VCError, Unit> {
    override fun invoke(error: VCError) {
        callback.onError(error)
    }
}
