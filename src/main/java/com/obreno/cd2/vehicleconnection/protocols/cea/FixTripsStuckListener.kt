/*
 * Reacts to a smart-apps trip count read. A count of zero calls onFinish. Any other numeric count
 * calls onUpdate and asks CeaManager to acknowledge trip lastTripNumber + 1; that acknowledgement
 * completes through FixTripsStuckAckCallback, which calls onUpdate and onFinish here. A missing or
 * non-numeric count, or an SDK error, calls onFailure.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.ICallbackListener
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.vehicleconnection.VCLogger

internal class FixTripsStuckListener(
    private val manager: CeaManager,
    val onFinish: () -> Unit,
    val onUpdate: () -> Unit,
    private val device: CeaSmartAppsDevice,
    val lastTripNumber: Int,
    val onFailure: () -> Unit
) : ICallbackListener {

    override fun result(inDevice: CeaDevice, data: MutableMap<String, Any>) {
        VCLogger.d("fixTripsStuck.result: ")
        VCLogger.d("data: $data")
        val tripCount = data["CEA.SmartApps.TripCount"]
        val count = tripCount as? Number
        if (count != null) {
            if (count == 0) {
                onFinish()
            } else {
                onUpdate()
                // lastTripNumber is fixed at construction, so a listener built with 41 always
                // sends 42.
                manager.fixTripsStuckAck(this.device, lastTripNumber + 1,
                    FixTripsStuckAckCallback(
                        this
                    )
                )
            }
        } else {
            onFailure()
        }
    }

    override fun error(device: CeaDevice, error: CeaError) {
        onFailure()
    }

}
