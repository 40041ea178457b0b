/*
 * Fetches BO settings by handing the caller's listener straight to the data source. The result
 * arrives as a ResultEvent whose settings may be null, so listeners must handle a null payload.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BOSettingsRepository
import com.base.utils.CallBackListener

class BOSettingsRepositoryImpl(
    private val boSettingsDataSource: BOSettingsDataSource,
) : BOSettingsRepository {

    override fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO?>>) {
        boSettingsDataSource.getSettings(callback)
    }
}
