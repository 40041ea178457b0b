package com.peldeto.mym.assistance.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent

/** Sends an assistance request to the back office. */
interface AssistanceRequestSubmitRepository {
    suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance>
}
