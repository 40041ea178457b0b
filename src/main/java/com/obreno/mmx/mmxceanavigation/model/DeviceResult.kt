/*
 * Reports device events: a vehicle found, a vehicle lost, or an error; each case is a data class
 * compared by its field.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class DeviceResult {
    data class Found(val device:Vehicle) : DeviceResult()
    data class Lost(val device:Vehicle) : DeviceResult()
    data class Error(val error: MMXCEANavigationError) : DeviceResult()
}
