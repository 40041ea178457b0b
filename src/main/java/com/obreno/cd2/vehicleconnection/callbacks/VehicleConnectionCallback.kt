package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle

/**
 * Observer of vehicle availability: a vehicle reported by onVehicleAvailable may later be reported
 * by onVehicleLost.
 */
interface VehicleConnectionCallback {
    /**
     * Called when a vehicle is available
     * @param vehicle the model of the available vehicle
     */
    fun onVehicleAvailable(vehicle : Vehicle)

    /**
     * Called when a vehicle is not available anymore
     * @param vehicle the model of the lost vehicle
     */
    fun onVehicleLost(vehicle: Vehicle)

    /**
     * Called when an error occurs.
     * @param error error that occurred
     */
    fun onError(error: VCError)
}
