/*
 * Loads settings asynchronously through Retrofit's enqueue and reports the outcome to a callback
 * as a ResultEvent. When online, the request carries the saved culture; the callback receives
 * Success only when the body has a non-null success part, and otherwise a Failure wrapping a
 * Throwable. The callback runs once per call, on Retrofit's callback executor for network results,
 * or synchronously when offline.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BOSettingsDataSourceImpl(
    private val networkUtils: NetworkUtils,
    private val culture: CultureConfigurationService,
    private val apiV2: BaseRestAPIv2
) : BOSettingsDataSource() {
    override fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO?>>) {
        // When offline, nothing is enqueued and the callback is invoked with a Failure.
        if (networkUtils.isOnline) {
            apiV2.getSettings(culture.savedCulture)
                .enqueue(object : Callback<BOResponse<SettingsBO>> {
                    override fun onResponse(
                        call: Call<BOResponse<SettingsBO>>,
                        response: Response<BOResponse<SettingsBO>>
                    ) {
                        // An HTTP error, a null body and a body without success all land here.
                        // Because success is null in this branch, the message always reads
                        // "Response :-> null".
                        if (response.body()?.success != null) {
                            callback.invoke(ResultEvent.Success(response.body()?.success))
                        } else {
                            callback.invoke(
                                ResultEvent.Failure(
                                    null,
                                    null,
                                    Throwable("Response :-> ${response.body()?.success}")
                                )
                            )
                        }
                    }

                    // Called for transport failures such as timeouts or a lost connection; the
                    // Throwable from Retrofit is passed on unchanged.
                    override fun onFailure(call: Call<BOResponse<SettingsBO>>, t: Throwable) {
                        callback.invoke(ResultEvent.Failure(null, null, t))
                    }

                })
        } else {
            callback.invoke(ResultEvent.Failure(null, null, Throwable("No network connection")))
        }
    }


}
