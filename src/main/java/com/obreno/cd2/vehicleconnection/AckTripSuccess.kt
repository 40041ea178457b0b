package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback

internal class AckTripSuccess(
    private val callback: VCAckTripCallback
) : (Boolean) -> Unit {
    /**
     * The Boolean result is not inspected, so true and false both report success.
     */
    override fun invoke(result: Boolean): Unit {
        callback.onSuccess()
    }
}
