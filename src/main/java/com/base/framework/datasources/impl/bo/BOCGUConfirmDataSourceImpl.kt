/*
 * Posts a CGU confirmation body built with true through the v2 API and turns the outcome into a
 * ResultEvent with the numeric failure codes described on onCGUConfirm.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.BOCGUConfirmDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.CGUConfirmBodyPost
import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.ResultEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.logger.MyMLogger

internal class BOCGUConfirmDataSourceImpl(
        private val apiV2: BaseRestAPIv2,
        private val failureHandler: FailureHandler,
        private val networkUtils: NetworkUtils
) : BOCGUConfirmDataSource() {

    /**
     * Offline returns -1 without a request. A missing body or any thrown exception returns -999.
     * Backend errors are returned unchanged.
     */
    override suspend fun onCGUConfirm(siteCode: String?, language: String?, culture: String?): ResultEvent<CGUConfirmResult> {
        // The network check sits outside the try, so being offline is reported as -1 and never as
        // -999.
        if (!networkUtils.isOnline()) return ResultEvent.Failure(-1)

        return try {
            val body = CGUConfirmBodyPost(true)
            val response = apiV2.cguConfirm(body, siteCode, language, culture)

            val boError = failureHandler.getBOError(response)
            if (boError != null) {
                // This return leaves the whole function from inside the try, so the success
                // mapping below is skipped.
                return boError
            }
            val boResponse: BOResponse<CGUConfirmResult> = response.body() ?: return ResultEvent.Failure(-999)
            // A body whose success field is null is treated the same as a missing body and gives
            // -999.
            boResponse.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)

        } catch (e: Exception) {
            MyMLogger.e("Error: ${e.message}")
            ResultEvent.Failure(-999)
        }
    }
}
