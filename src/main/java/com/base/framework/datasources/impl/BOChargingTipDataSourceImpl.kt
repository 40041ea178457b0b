/*
 * Fetches charging tips for a car type from the back end, sending the saved culture and a body
 * that carries the user's token and site code.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BOChargingTipDataSource
import com.base.data.datasources.boModels.BOResponse
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost
import com.base.framework.network.BaseRestAPI
import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.bouser.mym.bo.ResponseChargingTip
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

class BOChargingTipDataSourceImpl(
    private val api: BaseRestAPI,
    private val culture: CultureConfigurationService,
    private val boUserService: BOUserService
) : BOChargingTipDataSource {
    override suspend fun getChargingTips(carType: String): List<ChargingTipBO>? {
        val result = api.getFaqChargingTips(
            carType,
            culture.savedCulture,
            BaseBodyPost(boUserService.catToken, boUserService.codeSite)
        )
        // Null covers both a non-2xx response and a successful one whose body, success or list is
        // missing, so callers can't tell these cases apart.
        return if (result.isSuccessful) {
            result.body()?.success?.list
        } else {
            null
        }
    }
}
