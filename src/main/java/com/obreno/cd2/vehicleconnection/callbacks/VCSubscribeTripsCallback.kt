/*
 * Reports subscription success or a VCError, and separately passes VCTrip objects through
 * onTripReceived.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCTrip

interface VCSubscribeTripsCallback {
    fun onSuccess()

    fun onError(error : VCError)

    fun onTripReceived(vcTrip : VCTrip)
}
