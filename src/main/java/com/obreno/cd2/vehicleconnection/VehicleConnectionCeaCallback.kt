/*
 * Handles device events from the CEA layer by updating the connection state held on impl and
 * passing the results to its listeners. Devices and vehicles are stored in two maps under the same
 * uin, so a lost device can be traced back to its vehicle. Altran devices go to altranManager only
 * once a VIN matches. Listeners are held as references, and any reference whose get() returns null
 * is removed instead of notified.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.altranwrapper.AltranWrapperManager
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.vehicleconnection.callbacks.internal.AltranCallback
import com.obreno.cd2.vehicleconnection.callbacks.internal.CeaCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.cd2.vehicleconnection.utils.getUin

internal class VehicleConnectionCeaCallback(internal val impl: VehicleConnectionImpl) : CeaCallback {

    override fun onDeviceAvailable(device: CeaDevice, vin: String, type: String, version: String) {
        impl.connectedDevice = device
        val vehicle = Vehicle(VCProtocol.CEA, vin, type, version)
        val uin = device.uin
        // Both maps use the device's uin as the key, which onDeviceLost later recovers with
        // getUin.
        impl.ceaDevices.put(uin, device)
        impl.ceaVehicles.put(uin, vehicle)
        impl.vcCallbacks.forEach { callbackRef ->
            callbackRef.get()?.onVehicleAvailable(vehicle) ?: impl.vcCallbacks.remove(callbackRef)
        }
    }

    override fun onDeviceLost(device: CeaSmartAppsDevice?) {
        // Only a device already stored in ceaDevices is handled, so unknown or null devices are
        // ignored.
        val found = impl.ceaDevices.isNotEmpty() && impl.ceaDevices.values.any { it == device }
        if (found && device != null) {
            impl.connectedDevice = null
            val uin = impl.ceaDevices.getUin(device)
            val vehicle = impl.ceaVehicles[uin]
            impl.vcCallbacks.forEach { callbackRef ->
                callbackRef.get()?.onVehicleLost(vehicle!!) ?: impl.vcCallbacks.remove(callbackRef)
            }
            // A successful disconnect needs no action, and a failure is reported to listeners
            // through onError.
            impl.ceaManager.disconnectCea(device, { },
                    { error -> onError(error) })
        }
    }

    override fun onAltranDevice(device: AltranDevice) {
        // getting VIN for Altran device !!
        val vin = impl.discoverVins.firstOrNull({ AltranWrapperManager.isVinValid(it, device) })
        // A missing or empty VIN leaves connectedDevice unchanged and sends NoVinError for ALTRAN
        // to each live listener.
        if (vin != null && vin.isNotEmpty()) {
            impl.connectedDevice = device
            impl.altranManager.init(device, vin, impl.altranCallback as AltranCallback)
        } else {
            impl.vcCallbacks.forEach { callbackRef ->
                callbackRef.get()?.onError(VCError.NoVinError(VCProtocol.ALTRAN)) ?: impl.vcCallbacks.remove(callbackRef)
            }
        }
    }

    override fun onError(error: VCError) {
        impl.vcCallbacks.forEach { callbackRef ->
            callbackRef.get()?.onError(error) ?: impl.vcCallbacks.remove(callbackRef)
        }
    }
}
