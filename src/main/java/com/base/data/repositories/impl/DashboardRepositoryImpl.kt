/*
 * Implements the dashboard repository as a thin pass-through with no state of its own. Alert
 * display, bus registration, scan download callbacks, the tracking id and mileage upload all go to
 * dashboardDataSource. Looking up vehicle information by VIN is the only call served by
 * dbCarDataSource.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.DashboardDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.repository.DashboardRepository
import java.util.Date

class DashboardRepositoryImpl(
    private val dashboardDataSource: DashboardDataSource,
    private val dbCarDataSource: DBCarDataSource
) : DashboardRepository {

    /**
     * Both the date and the current alerts may be null, and they are handed on unchanged.
     */
    override fun displayAlerts(date: Date?, currentAlerts: O2XAlertObjectMYM?): List<AlertBOMYM>? {
        return dashboardDataSource.displayAlerts(date, currentAlerts)
    }

    override fun unregisterBus() {
        dashboardDataSource.unregisterBus()
    }

    /**
     * registerBus and unregisterBus only forward the call, and this class does not track whether
     * the bus is registered.
     */
    override fun registerBus() {
        dashboardDataSource.registerBus()
    }

    override fun addScanMyCarDownloadCallback(callback: (Boolean) -> Unit) {
        dashboardDataSource.addScanMyCarDownloadCallback(callback)
    }

    override fun getO2XVehicleInformation(vin: String): O2XVehicleInformationMYM? {
        return dbCarDataSource.getO2XVehicleInformation(vin)
    }

    override fun getIdForKeepTrack(): String {
        return dashboardDataSource.getIdForKeepTrack()
    }

    override fun sendNewMileageToBO(vin: String, mileage: Long) {
        dashboardDataSource.sendNewMileageToBO(vin, mileage)
    }

}
