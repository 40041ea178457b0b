package com.base.domain.usecases

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BTATripsRepository
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCurrentAlertsUseCase(
    private val btaTripsRepository: BTATripsRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val carHelperRepository: CarHelperRepository,
    private val carRepository: CarRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val resourcesRepository: ResourcesRepository,
) {
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Returns Failure(-1) when no car is selected. Cars not using BTA get the PIMS repository
     * result unchanged.
     */
    suspend operator fun invoke(forceReload: Boolean = false): ResultEvent<List<AlertBOMYM>> = withContext(
        Dispatchers.Default
    ){
        val car = carRepository.getSelectedCar() ?: return@withContext ResultEvent.Failure(-1)
        val vin = car.vin

        if (!carHelperRepository.isCarUsingBTA(car)) {
            pimsTripNDriveRepository.getCurrentAlerts(vin)
        } else {
            // Local variable to always hold latest data (from DB or BO)
            // Prepare a local variable to hold alerts

            // Determine shouldUserDb based on DB content and forceReload
            var shouldUserDb = false
            var alertsList : List<AlertBOMYM>
            // Without forceReload, stored alerts are used when present and an empty DB triggers a
            // back-office fetch. With forceReload the back office is always queried.
            if (!forceReload) {
                val dbAlerts = btaTripsRepository.getBTAAlertsFromDB()
                alertsList = if (dbAlerts.isEmpty()) {
                    // DB empty: fetch from BO
                    getBTAAlertsFromBO(vin)
                } else {
                    shouldUserDb = true
                    // DB has data: use DB data
                    dbAlerts
                }
            } else {
                alertsList = getBTAAlertsFromBO(vin)
            }


            // Reload from BO if needed
            if (shouldUserDb) {
                // Stored alerts are replaced when the fetch time is 0 or past the cache window.
                // Example: fetched at 1000 s with a 600 s window, so a reload happens after 1600
                // s. A failed reload keeps the stored alerts.
                val shouldReloadFromBO = isBTAReloadFromBO(vin)
                if (shouldReloadFromBO) {
                    val boAlerts = getBTAAlertsFromBO(vin)
                    if (boAlerts.isNotEmpty()) {
                        alertsList = boAlerts
                    }
                }
            }


            // Always emit the latest data
            ResultEvent.Success(alertsList)
        }
    }

    /**
     * On Failure, returns an empty list without setting the fetch time or writing to the DB, so
     * the next call tries again.
     */
    private suspend fun getBTAAlertsFromBO(vin: String): List<AlertBOMYM> {
        val getAlertsEvent = btaTripsRepository.getBTAAlertsFromBO()
        val alerts: List<AlertBOMYM> = when (getAlertsEvent) {
            is ResultEvent.Success -> getAlertsEvent.value
            is ResultEvent.Failure -> return listOf()
        }
        setBTAAlertsFetchTime(vin)
        alerts.forEach {
            btaTripsRepository.insertBTAAlertsInDB(it)
        }
        return alerts
    }

    private fun setBTAAlertsFetchTime(vin: String) {
        // Stored in seconds to match the comparison in isBTAReloadFromBO.
        sharedPreferenceRepository.setLastBTAAlertsUpdateTime(Date().time / 1000, vin)
    }

    private fun isBTAReloadFromBO(vin: String): Boolean {
        val lastBTAAlertsUpdateTime = sharedPreferenceRepository.getLastBTAAlertsUpdateTime(vin)
        // A value of 0 means no fetch was ever recorded for this VIN.
        return lastBTAAlertsUpdateTime == 0L ||
                System.currentTimeMillis() / 1000 > lastBTAAlertsUpdateTime + resourcesRepository.getCacheBTAAlertsTime()
    }
}
