/*
 * Declares a suspend fetch of alerts wrapped in a ResultEvent, and a blocking delete-all returning
 * an Int.
 */
package com.base.domain.repository

import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent

interface AlertsRepository {
    suspend fun getAlertsList() : ResultEvent<GetAlerts>
    fun deleteAllAlerts():Int
}
