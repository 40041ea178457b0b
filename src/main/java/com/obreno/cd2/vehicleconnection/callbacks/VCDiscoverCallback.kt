/*
 * Reports the outcome of a discovery request: plain success or a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError

interface VCDiscoverCallback {
    fun onSuccess()

    fun onError(error : VCError)
}
