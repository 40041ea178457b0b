package com.peldeto.mym.tmts.data.datasources

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse

/** The back-office calls of the TMTS alerts: the car's alerts, and skipping one with its reason. */
interface AlertsDataSource {
    suspend fun getAlertsList(isFromList: Boolean): ResultEvent<GetAlerts?>
    suspend fun skipAlert(alertId: String?, skipAlertPutRequestBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse?>
}
