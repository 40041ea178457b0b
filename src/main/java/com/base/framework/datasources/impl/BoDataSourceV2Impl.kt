/*
 * Fetches assistance information for an id from the v2 backend and reports exactly one ResultEvent
 * through the callback on every path. When offline, it reports ERROR_NO_NETWORK immediately
 * without making a request. Otherwise the Retrofit callback turns transport failures, backend
 * errors and empty payloads into failures, and a present payload into Success.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BoDataSourceV2Impl(
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
): BoDataSourceV2 {

    override fun getInfoForAssistance(id: String, callback: CallBackListener<ResultEvent<Assistance>>) {
        if (networkUtils.isOnline()) {
            apiV2.getInfoForAssistance(id)
                .enqueue(object : Callback<BOResponse<Assistance>> {
                    // Transport failures such as timeouts include the throwable's message in the
                    // failure.
                    override fun onFailure(call: Call<BOResponse<Assistance>>, t: Throwable) {
                        callback.invoke(
                            ResultEvent.Failure(
                                AbstractErrorEvent.ERROR_UNEXPECTED,
                                t.message
                            )
                        )
                    }

                    override fun onResponse(
                        call: Call<BOResponse<Assistance>>,
                        response: Response<BOResponse<Assistance>>
                    ) {
                        // FailureHandler decides whether the response is an error; a non-null
                        // result is passed to the callback unchanged.
                        val failure = failureHandler.getBOError(response)
                        if (failure == null) {
                            // A response with no error but a missing body or success field is
                            // reported as ERROR_UNEXPECTED instead of an empty success.
                            response.body()?.success?.let {
                                callback.invoke(
                                    ResultEvent.Success(
                                        it
                                    )
                                )
                            } ?: callback.invoke(
                                ResultEvent.Failure(
                                    AbstractErrorEvent.ERROR_UNEXPECTED,
                                )
                            )
                        } else {
                            callback.invoke(failure)
                        }
                    }
                })
        } else {
            callback.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
        }
    }
}
