/*
 * Wraps two OAuth calls, logout and refresh-token exchange, around one Retrofit service built from
 * the given adapter. Each method runs its request on the IO dispatcher and then maps
 * NetworkResponse to ApiResult. The client id and secret are used only by the refresh call.
 */
package com.obreno.pims.authentUI.api.oauth

import com.obreno.pims.authentUI.api.oauth.response.RefreshResponse
import com.obreno.pims.authentUI.api.oauth.service.OAuthService
import com.obreno.pims.authentUI.network.network.NetworkResponse
import com.obreno.pims.authentUI.network.result.ApiResult
import com.obreno.pims.authentUI.utils.extensions.toAuthHeader
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.toAuthentUIError
import com.obreno.pims.authentUI.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

class OAuthHttp(
    private val clientId: String,
    private val clientSecret: String,
    restAdapter: Retrofit
) {
    private val service = restAdapter.create(OAuthService::class.java)

    suspend fun logout(idToken: String): ApiResult<Unit> {
        verbose("logout", "idToken received")
        val result = withContext(Dispatchers.IO) {
            service.logout(idToken)
        }
        debug("logout::result", result.toString())

        // Any success body is discarded; callers only learn that logout succeeded.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(Unit)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toAuthentUIError())
        }
    }

    suspend fun getTokenWithRefreshToken(
        grantType: String,
        refreshToken: String
    ): ApiResult<RefreshResponse> {
        verbose("getTokenWithRefreshToken", "grantType: $grantType")
        // With id app and secret s3, the joined string is app:s3, and toAuthHeader converts that
        // string before it is sent.
        val basicAuth = "$clientId:$clientSecret".toAuthHeader()
        val result = withContext(Dispatchers.IO) {
            service.getTokenWithRefreshToken(basicAuth, grantType, refreshToken)
        }
        debug("getTokenWithRefreshToken::result", result.toString())

        // As in logout, this when stays exhaustive without an else branch.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toAuthentUIError())
        }
    }
}
