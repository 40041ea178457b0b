/*
 * Sends an assistance request to the back office and turns the outcome into a ResultEvent. When
 * the device is offline it returns ERROR_NO_NETWORK before any network call. Otherwise it makes
 * one call, then lets the failure handler inspect the raw response first and reads the body only
 * when the handler reports no error.
 */
package com.peldeto.mym.assistance.framework.datasources.impl

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource
import retrofit2.Response

class AssistanceRequestSubmitDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler
) : AssistanceRequestSubmitDataSource {

    override suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance> {
        if (networkUtils.isOnline().not()) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
        }
        val response: Response<BOResponse<Assistance>>
        // The let keeps the raw response in a local so its body can still be read after getBOError
        // has looked at it; a null from getBOError means the call counts as no error.
        val cFailureEvent: ResultEvent.Failure? = apiV2.sendInfoForAssistance(assistanceRequestData).let{ response = it
            failureHandler.getBOError(it) }
        // A back-office error takes precedence. A response with no body (or an empty one) maps to
        // ERROR_UNEXPECTED.
        return cFailureEvent ?: response.body()?.success?.let { ResultEvent.Success(it) }
        ?: ResultEvent.Failure(
            AbstractErrorEvent.ERROR_UNEXPECTED
        )
    }
}
