/*
 * Declares a callback lookup of assistance info by id, delivered wrapped in a ResultEvent.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface BoRepositoryV2 {
    fun getInfoForAssistance( id: String, callback: CallBackListener<ResultEvent<Assistance>> )
}
