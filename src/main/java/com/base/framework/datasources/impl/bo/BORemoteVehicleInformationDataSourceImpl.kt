/*
 * Fetches remote information for the car currently selected in the local database and maps it to
 * RemoteVehicleInformation. Every failure is returned as a ResultEvent.Failure that carries a code
 * and a message, taken either from resourcesDataSource or from the failure handler.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.boModels.BORemoteVehicleDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.RemoteVehicleInformationBO
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.ResultEvent
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.logger.MyMLogger

class BORemoteVehicleInformationDataSourceImpl(
    private val networkUtils: NetworkUtils,
    private val dbCarDataSource: DBCarDataSource,
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val resourcesDataSource: ResourcesDataSource
) : BORemoteVehicleDataSource {

    override suspend fun getRemoteVehicleInformation(): ResultEvent<RemoteVehicleInformation> {
        if (!networkUtils.isOnline) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK, resourcesDataSource.commonErrorNoNetwork)
        }

        try {
            // The VIN is read from dbCarDataSource on each call, so the result follows whichever
            // car is selected when the request starts.
            val response = apiV2.getRemoteLevVinInfo(dbCarDataSource.getSelectedCarVin())
            // This uses getError, not getBOError, and a returned error event is unpacked into a
            // new Failure with its errorCode and errorLabel.
            val errorEvent = failureHandler.getError(response)
            if (errorEvent == null) {
                val model = response.body()
                // The result is a Success only when both the body and its success payload are
                // present; if either is missing, the run branch returns ERROR_UNEXPECTED with the
                // common error text.
                model?.success?.let {
                    return ResultEvent.Success(it.toRemoteVehicleInformation())
                } ?: run {
                    return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, resourcesDataSource.commonError)
                }
            } else {
                return ResultEvent.Failure(errorEvent.errorCode, errorEvent.errorLabel)
            }
        } catch (e: Exception) {
            // Exceptions are logged together with the throwable and are swallowed, so the method
            // ends with the generic ERROR_UNEXPECTED result below.
            MyMLogger.e(e, "getRemoteVehicleInformation ${e.message}")
        }

        return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, resourcesDataSource.commonError)
    }
}
