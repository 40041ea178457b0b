/*
 * Initialises the scan service and registers a vehicle by its VehicleLCDV.
 */
package com.base.domain.repository

import fr.cynenex.scanmycar.model.VehicleLCDV

interface ScanMyCarServiceRepository {
    fun initScanMyCar()
    fun isVehicleAdded(): Boolean
    fun addVehicle(vehicleLCDV: VehicleLCDV)
}
