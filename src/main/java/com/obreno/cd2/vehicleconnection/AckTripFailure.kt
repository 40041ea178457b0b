/*
 * When invoked with a VCError, forwards it unchanged to the wrapped VCAckTripCallback's onError,
 * as AckTripAltranFailure does.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class AckTripFailure(
    private val callback: VCAckTripCallback
) : (VCError) -> Unit {
    override fun invoke(e: VCError) {
        callback.onError(e)
    }
}
