/*
 * Turns the back office's user call into a ResultEvent. It checks the network first, then calls
 * getUser with the culture saved at call time. FailureHandler turns an error response into a
 * Failure, and the body's success is wrapped in a Success.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger

/**
 * Asks the back office for the user in the saved culture's language, as the contract data source
 * does for contracts: no network, a back-office error or an empty body give a Failure.
 */
class BoUserDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils,
    private val culture: CultureConfigurationService
) : BoUserDataSource() {

    override suspend fun getUserData(
        vin: String?,
        refreshSamsCache: Int,
        timestampCGUValidation: Long?,
        oid: String?
    ): ResultEvent<UserInfoV2> {
        return try {
            // This return leaves the whole function, not only the try, so no request is sent while
            // offline.
            if (!networkUtils.isOnline()) {
                MyMLogger.e("Failed: ERROR_NO_NETWORK")
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }
            // The culture is read on every call, so a culture saved later applies from the next
            // request.
            val response = apiV2.getUser(refreshSamsCache, culture.savedCulture, vin, timestampCGUValidation, oid)
            val error = failureHandler.getBOError(response)
            // The error is returned as it is, so its code and label reach the caller unchanged.
            if (error != null) {
                MyMLogger.e("Failed: code=${error.errorCode}, message=${error.errorLabel}")
                error
            } else {
                response.body()?.success?.let { user ->
                    ResultEvent.Success(user)
                } ?: run {
                    MyMLogger.e("Body null")
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                }
            }
        } catch (e: Exception) {
            // Any exception, whether network or parsing, ends as ERROR_UNEXPECTED, so the caller
            // cannot tell it apart from an empty body.
            MyMLogger.e(e, e.message)
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
}
