/*
 * Models a vehicle connection's outcome: a vehicle that became available, a vehicle that was lost,
 * or a failure carrying a VCError.
 */
package com.obreno.mmx.tripndrive.providers.results

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle

sealed class ConnectionResult {
    data class Available(val vehicle: Vehicle) : ConnectionResult()
    data class Lost(val vehicle: Vehicle) : ConnectionResult()
    data class Failure(val error: VCError) : ConnectionResult()
}
