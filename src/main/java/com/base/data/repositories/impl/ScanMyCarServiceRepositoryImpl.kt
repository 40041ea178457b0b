/*
 * Passes ScanMyCar calls straight to its data source and keeps no state of its own. Nothing in
 * this layer checks that initScanMyCar has run before isVehicleAdded or addVehicle.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.domain.repository.ScanMyCarServiceRepository

import fr.cynenex.scanmycar.model.VehicleLCDV

class ScanMyCarServiceRepositoryImpl(private val scanMyCarServiceDataSource: ScanMyCarServiceDataSource) : ScanMyCarServiceRepository {

    override fun initScanMyCar() {
        scanMyCarServiceDataSource.initScanMyCar()
    }

    override fun isVehicleAdded(): Boolean {
        return scanMyCarServiceDataSource.isVehicleAdded()
    }

    override fun addVehicle(vehicleLCDV: VehicleLCDV) {
        scanMyCarServiceDataSource.addVehicle(vehicleLCDV)
    }

}
