/*
 * Reports the outcome of a trip acknowledgement: plain success or a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError

interface VCAckTripCallback {
    fun onSuccess()

    fun onError(error : VCError)
}
