/*
 * Internal callback through which device availability, device loss, Altran devices and VCError
 * failures are each reported on their own method.
 */
package com.obreno.cd2.vehicleconnection.callbacks.internal

import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.vehicleconnection.model.VCError

internal interface CeaCallback {

    fun onDeviceAvailable(device: CeaDevice, vin: String, modelName: String, model: String)
    /**
     * The lost device is typed as CeaSmartAppsDevice and may be null, unlike the non-null
     * CeaDevice given on availability.
     */
    fun onDeviceLost(device: CeaSmartAppsDevice?)
    fun onAltranDevice(altranDevice: AltranDevice)
    fun onError(error: VCError)
}
