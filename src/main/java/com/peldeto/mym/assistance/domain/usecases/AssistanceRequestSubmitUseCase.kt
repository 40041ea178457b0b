/*
 * Submits an assistance request on the Default dispatcher and reports whether it succeeded. On
 * success the id returned by the repository is saved with the request's VIN before true is
 * returned. A failure returns false and saves nothing.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssistanceRequestSubmitUseCase(
    private val assistanceRequestSubmitRepository: AssistanceRequestSubmitRepository,
    private val preferenceRepository: SharedPreferenceRepository
) {
    suspend operator fun invoke(assistanceRequestData: AssistanceBodyPost): Boolean =
        withContext(Dispatchers.Default) {
            when (val result = assistanceRequestSubmitRepository.submitRequest(assistanceRequestData)) {
                is ResultEvent.Success -> {
                    preferenceRepository.saveSubmission(assistanceRequestData.vin, result.value.id)
                    true
                }
                is ResultEvent.Failure -> false
            }
        }

}
