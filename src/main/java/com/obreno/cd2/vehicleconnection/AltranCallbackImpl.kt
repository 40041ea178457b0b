/*
 * Turns Altran events into changes to the shared state of a VehicleConnectionImpl and passes them
 * on to its listeners. Vehicles and devices are stored in two maps keyed by VIN. connectedDevice
 * holds the device from the latest appearance. For each listener call, references whose get()
 * returns null are removed from vcCallbacks. onAltranAppeared has to run before onAltranAvailable,
 * because availability casts connectedDevice to AltranDevice.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.vehicleconnection.callbacks.internal.AltranCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.cd2.vehicleconnection.utils.getUin

internal class AltranCallbackImpl(
    private val connection: VehicleConnectionImpl
) : AltranCallback {

    override fun onAltranAvailable(vin: String, type: String?) {
        val vehicle = Vehicle(VCProtocol.ALTRAN, vin, type)
        // The cast fails if connectedDevice is null or is not an AltranDevice.
        connection.altranDevices[vin] = connection.connectedDevice as AltranDevice
        connection.altranVehicles[vin] = vehicle
        // notify live listeners and drop collected references
        connection.vcCallbacks.forEach { it.get()?.onVehicleAvailable(vehicle) ?: connection.vcCallbacks.remove(it) }
    }

    override fun onAltranAppeared(device: AltranDevice) {
        connection.connectedDevice = device
    }

    override fun onAltranLost(device: AltranDevice) {
        if (connection.altranDevices.containsValue(device)) {
            connection.connectedDevice = null
            // The containsValue guard means only a device already stored under some VIN reaches
            // this lookup.
            val uin = connection.altranDevices.getUin(device)
            val vehicle = connection.altranVehicles[uin]
            connection.vcCallbacks.forEach {
                // vehicle!! throws if no vehicle is stored under the key found for this device.
                it.get()?.onVehicleLost(vehicle!!) ?: connection.vcCallbacks.remove(it)
            }

            // Both the success and the failure handler restart discovery with empty handlers, so
            // discovery resumes whether or not the disconnect works.
            connection.ceaManager.disconnectAltran(
                device,
                {
                    connection.ceaManager.restartDiscover({}, {})
                },
                {
                    connection.ceaManager.restartDiscover({}, {})
                }
            )
        }
    }

    override fun onTripReceived(vin: String, trip: VCTrip) {
        connection.notifyTrip(vin, trip)
    }

    override fun onError(error: VCError) {
        connection.vcCallbacks.forEach { it.get()?.onError(error) ?: connection.vcCallbacks.remove(it) }
    }
}
