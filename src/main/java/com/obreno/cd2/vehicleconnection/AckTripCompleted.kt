/*
 * Wraps a VCAckTripCallback as a no-argument function that reports completion through onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback

internal class AckTripCompleted(
    private val callback: VCAckTripCallback
) : () -> Unit {
    override fun invoke(): Unit {
        callback.onSuccess()
    }
}
