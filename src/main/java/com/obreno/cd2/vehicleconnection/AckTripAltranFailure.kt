/*
 * Adapts a VCAckTripCallback into a function that takes a VCError and passes each error to the
 * callback's onError.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class AckTripAltranFailure(
    private val callback: VCAckTripCallback
) : (VCError) -> Unit {
    override fun invoke(e: VCError) {
        callback.onError(e)
    }
}
