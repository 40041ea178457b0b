/*
 * Fetches all OnlyYou services from the remote API and maps the outcome into a ResultEvent.
 * Connectivity is checked first, then the BO error check, then the body. Every path, including
 * thrown exceptions, ends in Success or Failure.
 */
package com.peldeto.mym.onlyyou.framework.datasources.impl

import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.OnlyYouResponse
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouDataSource

/**
 * Implementation of OnlyYou DataSource
 * Handles remote API calls
 */
internal class OnlyYouDataSourceImpl constructor(
    private val apiV2: BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler,
) : OnlyYouDataSource {

    override suspend fun getOnlyYouAllServicesData(): ResultEvent<OnlyYouResponse?> {
        return try {
            // When offline, no network call is made and the result is ERROR_NO_NETWORK.
            if (networkUtils.isOnline()) {
                val response = apiV2.getOnlyYouAllServicesData()
                // A non-null result from getBOError is returned as-is, and the body is inspected
                // only when it is null.
                failureHandler.getBOError(response) ?: run {
                    val body = response.body()
                    if (body == null) {
                        ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    } else {
                        // Only the body's success field is wrapped, and it may itself be null
                        // because the type is OnlyYouResponse?.
                        ResultEvent.Success(body.success)
                    }
                }
            } else {
                ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }
        } catch (e: Exception) {
            // Any exception from the call or the body becomes a Failure instead of
            // propagating.
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
}
