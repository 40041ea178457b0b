/*
 * Defines the contract the alert use cases call. Fetching and skipping alerts return ResultEvent
 * wrappers. Saving, lookups by id, category or read state, and read or type updates work on
 * AlertModel lists and plain values.
 */
package com.peldeto.mym.tmts.domain.repositories

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.peldeto.bouser.mym.bo.AlertModel

interface AlertsRepository {

    suspend fun saveAlerts(alertListObj: List<AlertModel>): Boolean

    /**
     * isFromList is passed through unchanged from GetAlertsListUseCase.getAlertListData.
     */
    suspend fun getAlertsList(isFromList: Boolean): ResultEvent<GetAlerts?>

    fun getAlertDataById(alertId: String?): List<AlertModel>

    fun getAllAlerts(): List<AlertModel>

    fun getElapsedAlertTime(createdTime: Int?): String

    suspend fun skipAlert(
        alertId: String?,
        skipAlertBody: SkipAlertRequestBody?
    ): ResultEvent<SkipAlertAPIResponse?>

    fun getNotReadAlerts(): List<AlertModel>

    fun updateAlertReadState(alertId: String?, readState: Int?): Int

    fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel>

    fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int

    fun isNewAlertPresent(): Boolean

    fun isOldAlertPresent(): Boolean
}
