/*
 * Looks up Assistance by id and delivers it to a callback inside a ResultEvent.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface BoDataSourceV2 {
    fun getInfoForAssistance(id: String, callback: CallBackListener<ResultEvent<Assistance>>)
}
