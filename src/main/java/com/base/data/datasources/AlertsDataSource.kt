/*
 * Suspending fetch of the alerts list, wrapped in a ResultEvent.
 */
package com.base.data.datasources

import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent

interface AlertsDataSource {
    suspend fun getAlertsList(): ResultEvent<GetAlerts>
}
