/*
 * Asks the backend to decrypt an encrypted VIN and returns the plain value as a ResultEvent from a
 * suspending call. Errors found by the failure handler are returned as they come, and every other
 * failure becomes ERROR_NO_NETWORK or ERROR_UNEXPECTED.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.MyNavDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.logger.MyMLogger

class BOMyNavDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
) : MyNavDataSource {

    override suspend fun decryptVin(encryptedVin: String): ResultEvent<String> {
        // Connectivity is checked before any request, so offline callers get ERROR_NO_NETWORK
        // without the API being called.
        if (!networkUtils.isOnline) {
            val error = AbstractErrorEvent.ERROR_NO_NETWORK
            MyMLogger.e("MyNavDecryptVin Failure - Error: ERROR_NO_NETWORK")
            return ResultEvent.Failure(error)
        }

        try {
            val response = apiV2.myNavDecryptVin(encryptedVin)
            // getBOError is consulted before the body, and a non-null result is logged with its
            // code and label and then returned as it is.
            val errorEvent = failureHandler.getBOError(response)
            return if (errorEvent == null) {
                // A null body is logged and reported as ERROR_UNEXPECTED.
                val body = response.body()
                if (body == null) {
                    val error = AbstractErrorEvent.ERROR_UNEXPECTED
                    MyMLogger.e("MyNavDecryptVin Failure - Error: ERROR_UNEXPECTED")
                    return ResultEvent.Failure(error)
                }
                // A body whose success field is null also yields ERROR_UNEXPECTED, but unlike the
                // null-body case this is not logged.
                body.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
            } else {
                MyMLogger.e("MyNavDecryptVin Failure - Error:${errorEvent.errorCode} - ${errorEvent.errorLabel}")
                errorEvent
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so control falls through to the
            // ERROR_UNEXPECTED return below.
            MyMLogger.e("Error: ${e.message}")
        }

        val error = AbstractErrorEvent.ERROR_UNEXPECTED
        return ResultEvent.Failure(error)
    }
}
