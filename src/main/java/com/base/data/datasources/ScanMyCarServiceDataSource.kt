/*
 * Contract to set up ScanMyCar, check whether a vehicle is added, and add one from its
 * VehicleLCDV.
 */
package com.base.data.datasources

import fr.cynenex.scanmycar.model.VehicleLCDV

interface ScanMyCarServiceDataSource {
    fun initScanMyCar()
    fun isVehicleAdded(): Boolean
    fun addVehicle(vehicleLCDV: VehicleLCDV)
}
