/*
 * Back-office base class that returns settings through a callback, not a return value, and the
 * SettingsBO inside the ResultEvent may be null.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.BOBaseDataSource
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

abstract class BOSettingsDataSource : BOBaseDataSource() {
    abstract fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO?>>)
}
