/*
 * Serves alerts by sending reads to the remote alerts data source and deletions to the local one,
 * so the two operations touch different stores.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.AlertLocalDataSource
import com.base.data.datasources.AlertsDataSource
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.AlertsRepository

class AlertsRepositoryImpl(
    private val alertsDataSource: AlertsDataSource,
    private val alertLocalDataSource: AlertLocalDataSource,
) : AlertsRepository {

    override suspend fun getAlertsList(): ResultEvent<GetAlerts> {
        return alertsDataSource.getAlertsList()
    }

    /**
     * The Int from the local data source is returned unchanged.
     */
    override fun deleteAllAlerts(): Int {
        return alertLocalDataSource.deleteAllAlerts()
    }
}
