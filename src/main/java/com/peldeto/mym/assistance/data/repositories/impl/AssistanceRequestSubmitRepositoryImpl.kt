/*
 * Passes an assistance request body straight to the submit data source and returns its
 * ResultEvent, with no mapping, caching or error handling added here.
 */
package com.peldeto.mym.assistance.data.repositories.impl

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository

class AssistanceRequestSubmitRepositoryImpl(
    private val assistanceRequestSubmitDataSource: AssistanceRequestSubmitDataSource
):
    AssistanceRequestSubmitRepository {

    override suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance> {
      // Callers get the data source's result unchanged, whether it is a success or a failure.
      return assistanceRequestSubmitDataSource.submitRequest(assistanceRequestData)
    }
}
