/*
 * Wraps the trip subscription of VehicleConnectionManager for one vehicle in a cold Flow of
 * SubscribeTripsResult values. The callback maps a confirmed subscription to Success, each trip to
 * TripReceived and errors to Failure. Each collection makes its own subscribeTrips call with a
 * fresh callback.
 */
package com.obreno.mmx.tripndrive.providers.flows

import com.obreno.cd2.vehicleconnection.VehicleConnectionManager
import com.obreno.cd2.vehicleconnection.callbacks.VCSubscribeTripsCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.tripndrive.providers.results.SubscribeTripsResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.info
import com.obreno.mmx.tripndrive.utils.extensions.warning

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object TripsFlow {

    /**
     * Each call builds a new flow; nothing is cached per vehicle.
     */
    fun getFlow(vehicle: Vehicle): Flow<SubscribeTripsResult> = callbackFlow<SubscribeTripsResult> {
        val tripsCallback = object : VCSubscribeTripsCallback {
            override fun onSuccess() {
                debug( "flowReceiveTrips::onSuccess" )
                // Success carries no data; trips come separately through onTripReceived.
                trySend(SubscribeTripsResult.Success)
            }

            override fun onTripReceived(trip: VCTrip) {
                debug( "flowReceiveTrips::onTripReceived", trip.toString() )
                trySend(SubscribeTripsResult.TripReceived(trip))
            }

            override fun onError(error: VCError) {
                warning( "flowReceiveTrips::onError", error.toString() )
                trySend(SubscribeTripsResult.Failure(error))
            }
        }
        info( "flowReceiveTrips", "start Trip subscription" )
        // The subscription starts only when the flow is collected, so collecting the same flow
        // twice subscribes twice.
        VehicleConnectionManager.subscribeTrips(vehicle, tripsCallback)
        // awaitClose holds the channel open for callbacks until the collector cancels; its block
        // runs nothing on close.
        awaitClose {  }
    }
}
