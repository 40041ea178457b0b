package com.base.data.datasources

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import java.util.Date

/**
 * Dashboard data that arrives through the event bus (ScanMyCar downloads) or is read locally (O2X
 * alerts to show, keep-track id), and the mileage sent to the back office.
 */
abstract class DashboardDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun displayAlerts(date: Date?, currentAlerts: O2XAlertObjectMYM?): List<AlertBOMYM>?
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun addScanMyCarDownloadCallback(callback: (Boolean) -> Unit)
    abstract fun getIdForKeepTrack(): String
    abstract fun sendNewMileageToBO(vin: String, mileage: Long)
}
