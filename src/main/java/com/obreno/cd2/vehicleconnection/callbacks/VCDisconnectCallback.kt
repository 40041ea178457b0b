/*
 * Reports the outcome of a disconnect request: plain success or a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError

interface VCDisconnectCallback {

    fun onSuccess()

    fun onError(error : VCError)
}
