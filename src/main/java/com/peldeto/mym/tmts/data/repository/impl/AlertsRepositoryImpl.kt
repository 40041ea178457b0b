/*
 * Implements AlertsRepository by handing each call to one of two sources. getAlertsList and
 * skipAlert go to AlertsDataSource and return its ResultEvent unchanged. Saving, updating and
 * querying stored alerts go to AlertLocalDataSource. No caching, mapping or ordering is added
 * here, so results and failures come straight from the sources. Fetched alerts are not stored
 * automatically; a caller must pass them to saveAlerts itself.
 */
package com.peldeto.mym.tmts.data.repository.impl

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

class AlertsRepositoryImpl(
    private val alertsDataSource: AlertsDataSource,
    private val alertLocalDataSource: AlertLocalDataSource
) : AlertsRepository {

    /**
     * isFromList is forwarded as-is; any effect it has is decided in AlertsDataSource.
     */
    override suspend fun getAlertsList(isFromList: Boolean): ResultEvent<GetAlerts?> {
        return alertsDataSource.getAlertsList(isFromList)
    }

    override suspend fun saveAlerts(alertListObj: List<AlertModel>): Boolean {
        return alertLocalDataSource.saveAlerts(alertListObj)
    }

    override fun getAllAlerts(): List<AlertModel> {
        return alertLocalDataSource.getAllAlerts()
    }

    override fun getElapsedAlertTime(createdTime: Int?): String {
        return alertLocalDataSource.getElapsedAlertTime(createdTime)
    }

    /**
     * Both arguments may be null and are forwarded unchecked, so any null handling lies in the
     * data source.
     */
    override suspend fun skipAlert(
        alertId: String?,
        skipAlertBody: SkipAlertRequestBody?
    ): ResultEvent<SkipAlertAPIResponse?> {
        return alertsDataSource.skipAlert(alertId, skipAlertBody)
    }

    /**
     * The Int returned by the local source's update is passed back without interpretation.
     */
    override fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int {
        return alertLocalDataSource.updateAlertTypeLocal(alertId, typeLocal)
    }

    override fun updateAlertReadState(alertId: String?, readState: Int?): Int {
        return alertLocalDataSource.updateAlertReadState(alertId, readState)
    }

    override fun getAlertDataById(alertId: String?): List<AlertModel> {
        return alertLocalDataSource.getAlertDataById(alertId)
    }

    override fun isNewAlertPresent(): Boolean {
        return alertLocalDataSource.isNewAlertPresent()
    }

    override fun isOldAlertPresent(): Boolean {
        return alertLocalDataSource.isOldAlertPresent()
    }

    override fun getNotReadAlerts(): List<AlertModel> {
        return alertLocalDataSource.getNotReadAlerts()
    }

    override fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel> {
        return alertLocalDataSource.getAlertsBasedOnCategory(categoryType)
    }

}
