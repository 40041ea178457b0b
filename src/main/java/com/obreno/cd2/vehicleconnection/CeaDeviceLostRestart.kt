/*
 * No-argument handler that restarts discovery through the owner's ceaManager, passing empty
 * handlers.
 */
package com.obreno.cd2.vehicleconnection

private class CeaDeviceLostRestart(
    private val owner: VehicleConnectionCeaCallback
) : () -> Unit {
    override fun invoke() {
        owner.impl.ceaManager.restartDiscover({}, {})
    }
}
