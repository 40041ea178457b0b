/*
 * Turns vehicle connection callbacks into a cold Flow of ConnectionResult values. Each collector
 * registers its own callback on the given connection when collection starts, and that callback is
 * removed when the collection ends.
 */
package com.obreno.mmx.tripndrive.providers.flows

import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.tripndrive.providers.results.ConnectionResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.info
import com.obreno.mmx.tripndrive.utils.extensions.warning

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ConnectionFlowable(vehicleConnection: IVehicleConnection) {
    val flow: Flow<ConnectionResult> = callbackFlow<ConnectionResult> {
        val callback = object : VehicleConnectionCallback {
            override fun onVehicleAvailable(vehicle: Vehicle) {
                debug("onVehicleAvailable", vehicle.toString())
                // trySend never suspends, so the callback thread is not blocked; if the channel
                // buffer is full or closed, this result is dropped.
                trySend(ConnectionResult.Available(vehicle))
            }

            override fun onVehicleLost(vehicle: Vehicle) {
                debug("onVehicleLost", vehicle.toString())
                trySend(ConnectionResult.Lost(vehicle))
            }

            override fun onError(error: VCError) {
                warning("onError", error.toString())
                trySend(ConnectionResult.Failure(error))
            }
        }
        // Registration sits inside the builder, so no callback exists until a collector starts.
        vehicleConnection.addCallback(callback)
        // awaitClose keeps the producer open until cancellation, and callbackFlow throws
        // IllegalStateException without it.
        awaitClose {  info("flow is closed", "removing callback"); vehicleConnection.removeCallback(callback) }
    }
}
