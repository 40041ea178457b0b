/*
 * Fetches a vehicle's contracts over the network and turns each outcome into a ResultEvent. Being
 * offline, a back-office error in the response, a missing body and any caught exception all come
 * back as Failure values rather than being thrown.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.logger.MyMLogger

class BoContractDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
) : BoContractDataSource() {

    override suspend fun getContracts(vin: String, refreshSamsCache: Int): ResultEvent<ContractV2> {
        return try {
            // The connectivity check runs before the request, so no call is made while offline and
            // ERROR_NO_NETWORK is returned at once.
            if (!networkUtils.isOnline()) {
                MyMLogger.e("Failed: ERROR_NO_NETWORK")
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }

            val response = apiV2.getContracts(vin, refreshSamsCache);

            // getBOError inspects the raw response before the body is read; a non-null error
            // object is itself returned as the method's result, so its own failure content reaches
            // the caller unchanged.
            val error = failureHandler.getBOError(response)
            if (error != null) {
                MyMLogger.e("Failed: code=${error.errorCode}, message=${error.errorLabel}")

                error
            } else {
                // A null body (or success) with no BO error is still reported as ERROR_UNEXPECTED.
                response.body()?.success?.let { success ->
                    ResultEvent.Success(success)
                } ?: run {
                    MyMLogger.e("Body null")
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                }
            }
        } catch (e: Exception) {
            // Exceptions from the connectivity check, the request or the error handler all end
            // here, are logged and become ERROR_UNEXPECTED.
            MyMLogger.e(e, e.message)
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }

}
