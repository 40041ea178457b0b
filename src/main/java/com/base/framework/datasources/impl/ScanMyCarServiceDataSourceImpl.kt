/*
 * Connects the data layer to the ScanMyCar plugin for the car currently selected. Setup and the
 * "already added" check go through ScanMyCarServiceManager together with the context, while adding
 * a vehicle calls the plugin directly.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager
import fr.cynenex.scanmycar.model.VehicleLCDV
import fr.cynenex.scanmycar.plugin.ScanMyCar

class ScanMyCarServiceDataSourceImpl(
    private val context: Context,
    private val scanMyCarServiceManager: ScanMyCarServiceManager,
    private val scanMyCar: ScanMyCar,
    private val dbCarDataSource: DBCarDataSource
) : ScanMyCarServiceDataSource {

    override fun initScanMyCar() {
        scanMyCarServiceManager.initScanMyCar(context)
    }

    /**
     * The selected VIN is read on every call rather than stored, so switching cars changes which
     * vehicle these checks and additions apply to.
     */
    override fun isVehicleAdded(): Boolean {
        return scanMyCarServiceManager.isVehicleAdded(dbCarDataSource.getSelectedCarVin(), context)
    }

    override fun addVehicle(vehicleLCDV: VehicleLCDV) {
        scanMyCar.addVehicle(dbCarDataSource.getSelectedCarVin(), vehicleLCDV)
    }

}
