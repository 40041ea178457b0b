/*
 * Internal callback for Altran events: availability by VIN with an optional model, a device
 * appearing or being lost, trips paired with a cot string, and VCError failures.
 */
package com.obreno.cd2.vehicleconnection.callbacks.internal

import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCTrip

interface AltranCallback {
    fun onAltranAvailable(vin: String, model: String?)
    fun onAltranAppeared(altranDevice: AltranDevice)
    fun onAltranLost(altranDevice: AltranDevice)
    fun onTripReceived(cot: String, vcTrip: VCTrip)
    fun onError(error: VCError)
}
