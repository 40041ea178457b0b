package com.base.framework.datasources.impl

import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.data.datasources.DashboardDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.domain.entities.toMyM
import com.peldeto.bouser.mym.dao.O2XVehicleAlertsDAO
import de.greenrobot.event.EventBus
import fr.cynenex.scanmycar.plugin.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The dashboard's data: the O2X alerts to show (one per raised flag), the outcome of a ScanMyCar
 * vehicle download (posted on the bus as DOWNLOAD_VEHICLE_COMPLETE or _FAILED), the keep-track id
 * of the selected car and the mileage sent to the back office.
 */
class DashboardDataSourceImpl(
    bus: EventBus,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource,
    private val dbCarDataSource: DBCarDataSource,
    private val boCarDataSource: BOCarDataSource,
    private val cultureConfigurationServiceDataSource: CultureConfigurationServiceDataSource
) : DashboardDataSource(bus) {

    private var scanMyCarDownloadCallback: ((Boolean) -> Unit)? = null

    override fun displayAlerts(date: Date?, currentAlerts: O2XAlertObjectMYM?): List<AlertBOMYM>? =
        O2XVehicleAlertsDAO.createArrayAlerts(date, currentAlerts?.toMMX()).map { it.toMyM() }

    override fun registerBus() = register()

    override fun unregisterBus() = unregister()

    override fun addScanMyCarDownloadCallback(callback: (Boolean) -> Unit) {
        scanMyCarDownloadCallback = callback
    }

    fun onEventMainThread(event: Event) {
        when (event) {
            Event.DOWNLOAD_VEHICLE_COMPLETE -> scanMyCarDownloadCallback?.invoke(true)
            Event.DOWNLOAD_VEHICLE_FAILED -> scanMyCarDownloadCallback?.invoke(false)
            else -> Unit
        }
    }

    override fun getIdForKeepTrack(): String =
        sharedPreferenceDataSource.getIdForKeepTrack(dbCarDataSource.getSelectedCarVin())

    /**
     * Sent in the background; the outcome reaches the update-mileage observers.
     */
    override fun sendNewMileageToBO(vin: String, mileage: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val language = cultureConfigurationServiceDataSource.splitLanguage(
                cultureConfigurationServiceDataSource.getSavedCulture()
            )
            boCarDataSource.updateBoMileage(mileage, vin, language)
        }
    }
}
