/*
 * Adapts a VCGetCarDataCallback into a function that takes the car-data map, whose values may be
 * null, and passes it to onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetCarDataCallback

internal class GetCarDataSuccess(private val callback: VCGetCarDataCallback) : Function1<Map<String, String?>, Unit> {
    override fun invoke(carData: Map<String, String?>) {
        callback.onSuccess(carData)
    }
}
