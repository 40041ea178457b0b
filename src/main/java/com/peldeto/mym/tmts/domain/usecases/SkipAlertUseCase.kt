/*
 * Maps the repository's skip-alert result into a SkipAlert state. The state is success only when
 * the returned message is UPDATED; otherwise it is an error, and failure details are kept when the
 * call itself failed.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.entities.SkipAlertFailure
import com.peldeto.mym.tmts.domain.entities.SkipAlertState
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

class SkipAlertUseCase(private val alertsRepository: AlertsRepository) {

    suspend fun skipAlert(alertId: String?, skipAlertBodyPut: SkipAlertRequestBody?): SkipAlert {
        return when (val response = alertsRepository.skipAlert(alertId, skipAlertBodyPut)) {
            is ResultEvent.Success -> {
                // A null response or message becomes an empty string, so it never matches and
                // gives an error with no failure details.
                if ((response.value?.message ?: "") == "UPDATED") {
                    SkipAlert(state = SkipAlertState.SUCCESS, skipAlertResponse = response.value)
                } else {
                    SkipAlert(state = SkipAlertState.ERROR)
                }
            }
            is ResultEvent.Failure -> {
                // Failures keep the error code and label for the caller.
                SkipAlert(
                    SkipAlertState.ERROR,
                    skipAlertFailure = SkipAlertFailure(
                        errorCode = response.errorCode,
                        errorLabel = response.errorLabel
                    )
                )
            }
        }
    }

}
