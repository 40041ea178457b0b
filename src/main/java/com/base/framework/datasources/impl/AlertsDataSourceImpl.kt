/*
 * Fetches the alert list from the back office and maps the outcome to a ResultEvent. getAlertsList
 * checks connectivity first and then calls the v2 API. FailureHandler gets the first chance to
 * turn the response into a failure; otherwise the body's success payload is unwrapped. Any
 * exception thrown along the way ends in an unexpected-error failure.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.AlertsDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import retrofit2.Response

/**
 * alerts DataSource Implementation.
 * contains all the services of alerts.
 */
class AlertsDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler
) : AlertsDataSource {

    /**
     * The warning is suppressed because the catch below takes every Exception, not a specific
     * type.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun getAlertsList(): ResultEvent<GetAlerts> {
        try {
            // When offline, no request is made and the result is ERROR_NO_NETWORK.
            if (!networkUtils.isOnline()) {
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            } else {

                val response: Response<BOResponse<GetAlerts>> = apiV2.getAlerts()

                // A non-null back-office error is returned as it is and wins over whatever the
                // body holds.
                val boError = failureHandler.getBOError(response)
                return boError ?: run {
                    response.body()?.success?.let { success ->
                        ResultEvent.Success(success)
                    } ?: run {
                        // A response with no body (or no success) and no back-office error counts as unexpected.
                        ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    }
                }
            }

        } catch (ex: Exception) {
            // Falls through to the unexpected-error result below.
        }

        // Reached only after an exception, since every path inside the try returns.
        return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)

    }

}
