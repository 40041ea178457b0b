/*
 * Error handler that ignores the VCError and restarts discovery on the owner's ceaManager with
 * empty handlers.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.model.VCError

private class CeaDeviceLostErrorRestart(
    private val owner: VehicleConnectionCeaCallback
) : (VCError) -> Unit {
    override fun invoke(e: VCError) {
        owner.impl.ceaManager.restartDiscover({}, {})
    }
}
