package com.peldeto.mym.assistance.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent

/** The back-office call that sends an assistance request. */
interface AssistanceRequestSubmitDataSource {
    suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance>
}
