/*
 * Pairing callback: onVehicleAvailable signals the vehicle can be reached, and onFailure passes a
 * VCError.
 */
package com.obreno.mmx.carKey.model

import com.obreno.cd2.vehicleconnection.model.VCError

interface PairingListener {
    fun onVehicleAvailable()
    fun onFailure(error: VCError)
}
