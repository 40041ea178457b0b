/*
 * O2CManager calls the status method and then the information method with one vehicle when its
 * dongle is found. It calls onReceiveError for a missing VIN, Bluetooth off or a timeout.
 */
package com.obreno.mmx.o2c.callbacks

import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation

/**
 * Events of the O2C dongle service.
 */
interface O2CManagerCallback {
    fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation?)
    fun onLooseO2CDongleConnection()
    fun onO2CVehicleCannotCharge()
    fun onReceiveError(error: O2CError)
    fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation?)
}
