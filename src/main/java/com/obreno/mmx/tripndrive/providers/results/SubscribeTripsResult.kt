/*
 * Models the events of a trip subscription: a singleton success, a failure carrying a VCError, or
 * one received trip.
 */
package com.obreno.mmx.tripndrive.providers.results

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCTrip

sealed class SubscribeTripsResult {
    object Success : SubscribeTripsResult()
    data class Failure(val error: VCError) : SubscribeTripsResult()
    data class TripReceived(val trip: VCTrip) : SubscribeTripsResult()

    /**
     * Builds the runtime class's simple name followed by parentheses holding the wrapped value, or
     * nothing for Success, so Success prints as "Success()".
     */
    override fun toString(): String {
        return when (this) {
            is Success -> javaClass.simpleName + '(' + ')'
            is Failure -> javaClass.simpleName + '(' + error + ')'
            is TripReceived -> javaClass.simpleName + '(' + trip + ')'
        }
    }
}
