/*
 * Sealed set of connection outcomes: a vehicle connecting or disconnecting, a failure carrying a
 * VCError, or a named event with a free-text description.
 */
package com.obreno.mmx.tripndrive.providers.events

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle

sealed class ConnectionEvent {
    data class OnConnect(val vehicle: Vehicle) : ConnectionEvent()
    data class OnDisconnect(val vehicle: Vehicle) : ConnectionEvent()
    data class OnFailure(val error: VCError) : ConnectionEvent()
    data class OnEvent(val name: String, val description: String) : ConnectionEvent()
}
