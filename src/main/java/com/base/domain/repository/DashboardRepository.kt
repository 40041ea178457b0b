/*
 * Declares dashboard operations: sending mileage to the back office, O2X vehicle information and
 * alerts filtered by an optional date, plus a bus register and unregister pair.
 */
package com.base.domain.repository

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.domain.entities.O2XVehicleInformationMYM

import java.util.Date

interface DashboardRepository {
    fun sendNewMileageToBO(vin: String, mileage: Long)
    fun getIdForKeepTrack(): String
    fun addScanMyCarDownloadCallback(callback: (Boolean) -> Unit)
    fun getO2XVehicleInformation(vin: String): O2XVehicleInformationMYM?
    fun displayAlerts(date: Date?, currentAlerts: O2XAlertObjectMYM?): List<AlertBOMYM>?
    fun registerBus()
    fun unregisterBus()
}
