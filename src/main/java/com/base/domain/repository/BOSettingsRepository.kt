/*
 * Fetches the back office settings asynchronously; the callback gets a ResultEvent whose
 * SettingsBO may be null.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface BOSettingsRepository {
    fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO?>>)
}
