/*
 * Delivers car data as string keys with nullable string values, or a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError

interface VCGetCarDataCallback {

    fun onSuccess(carData: Map<String, String?>)

    fun onError(error: VCError)
}
