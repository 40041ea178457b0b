/*
 * Contract for the Altran manager: setup with a device, VIN and callback, then smartapp
 * configuration, trip acknowledgement and recovery of stuck trips, each reporting its outcome
 * through the supplied lambdas.
 */
package com.obreno.cd2.vehicleconnection.protocols.altran

import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.vehicleconnection.callbacks.internal.AltranCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal interface IAltranManager {
    fun init(device: AltranDevice, vin: String, altranCallback: AltranCallback)
    fun configureSmartapps(activate: Boolean, positionRecording: Boolean, clearTrips: Boolean, success: () -> Unit, failure: (VCError) -> Unit)
    fun ackTrip(tripNumber: Int, success: () -> Unit, failure: (VCError) -> Unit)
    fun fixTripsStuck(device: AltranDevice, onUpdate: () -> Unit, onFinish: () -> Unit, onFailure: () -> Unit)
}
