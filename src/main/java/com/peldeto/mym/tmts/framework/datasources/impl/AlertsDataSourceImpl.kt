/*
 * Fetches and skips alerts over the REST API and wraps each outcome in a ResultEvent. Both calls
 * check connectivity first and return ERROR_NO_NETWORK without calling the API when offline.
 * Otherwise failureHandler turns an error response into its own failure event, a missing body
 * becomes ERROR_UNEXPECTED, and a body yields Success carrying its success field. Any exception
 * thrown along the way, including from the network call itself, is mapped to ERROR_UNEXPECTED.
 */
package com.peldeto.mym.tmts.framework.datasources.impl

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource

class AlertsDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler,
) : AlertsDataSource {
    override suspend fun getAlertsList(isFromList:Boolean): ResultEvent<GetAlerts?> {
        try {
            if (!networkUtils.isOnline()) {
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }
            // A list request passes "L" to getAlerts; any other request uses the no-argument form.
            val response = if (isFromList) {
                apiV2.getAlerts("L")
            }else apiV2.getAlerts()

            // A non-null boError is already a ResultEvent and is returned unchanged, so its error
            // kind comes from failureHandler and not from this class.
            val boError = failureHandler.getBOError(response)
            return if (boError == null) {
                val body = response.body()
                // A successful response with no body counts as unexpected, not as an empty result.
                if (body == null) {
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                } else
                    ResultEvent.Success(body.success)

            } else
                boError


        } catch (e: Exception) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
    override suspend fun skipAlert(alertId: String?,skipAlertPutRequestBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse?> {
        try {
            if (!networkUtils.isOnline()) {
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }
            // A null id or body fails in the call and is reported as ERROR_UNEXPECTED below.
            val response = apiV2.skipAlerts(alertId!!,skipAlertPutRequestBody!!)

            // The result is checked the same way as in getAlertsList: failureHandler first, then
            // the body.
            val boError = failureHandler.getBOError(response)
            return if (boError == null) {
                val body = response.body()
                if (body == null) {
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                } else
                    ResultEvent.Success(body.success)

            } else
                boError


        } catch (e: Exception) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
}
