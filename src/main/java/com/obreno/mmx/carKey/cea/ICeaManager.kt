/*
 * Contract for discovering a vehicle, stopping discovery, reading its car data through a listener,
 * and fetching its device.
 */
package com.obreno.mmx.carKey.cea

import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.mmx.carKey.model.GetCarDataListener
import com.obreno.mmx.carKey.model.PairingListener

internal interface ICeaManager {
    fun startDiscover(listener: PairingListener?)
    fun stopDiscover()
    fun getCarData(listener: GetCarDataListener?)
    fun getDevice(): Device?
}
