/*
 * Wraps a Retrofit-built service that exchanges a token and one-time password for an RCZToken, and
 * that refreshes one with a refresh token. Both calls run the request on the IO dispatcher, log
 * the response, and turn the network response into an ApiResult, mapping failures through
 * toHUTError. The clientId and introspect values are fixed at construction and sent with every
 * request, next to a bearer header built from the caller's token.
 */
package com.obreno.mmx.hutokenmanager.api

import com.obreno.mmx.hutokenmanager.api.model.RCZRefreshBody
import com.obreno.mmx.hutokenmanager.api.model.RCZRequestBody
import com.obreno.mmx.hutokenmanager.api.service.RCZTokenService
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.pims.authentUI.network.network.NetworkResponse
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import java.util.Date

class RCZTokenHttp internal constructor(private val clientId: String, private val introspect: String, restAdapter: Retrofit) {

    /**
     * Created once in init from the given Retrofit adapter and shared by both request methods.
     */
    private val service: RCZTokenService

    init {
        this.service = restAdapter.create(RCZTokenService::class.java)
    }

    suspend fun getRCZToken(cvsToken: String?, otp: String?): ApiResult<RCZToken> {
        // The one-time password is a secret and is not written to the log
        verbose("getRCZToken", "otp: ****")
        // String templating turns a null cvsToken into the text "null" after the prefix rather
        // than leaving the header out.
        val response = withContext(Dispatchers.IO) { service.getRCZToken("$BEARER$cvsToken", introspect, clientId, RCZRequestBody(otp)) }
        debug("getRCZToken::result", "$response")
        return when (response) {
            is NetworkResponse.Success -> {
                // Overwrites receivedDate with this device's clock at the moment the response is
                // handled.
                response.body.receivedDate = Date()
                ApiResult.Success(response.body)
            }
            is NetworkResponse.Failed -> ApiResult.Failure(response.toHUTError())
        }
    }

    suspend fun refreshRCZToken(cvsToken: String?, refreshToken: String?): ApiResult<RCZToken> {
        // The refresh token is a secret and is not written to the log
        verbose("refreshRCZToken", "refreshToken: ****")
        // Uses the same header, introspect and clientId as getRCZToken; only the request body
        // differs.
        val response = withContext(Dispatchers.IO) { service.refreshRCZToken("$BEARER$cvsToken", introspect, clientId, RCZRefreshBody(refreshToken)) }
        debug("refreshRCZToken::result", "$response")
        return when (response) {
            is NetworkResponse.Success -> {
                response.body.receivedDate = Date()
                ApiResult.Success(response.body)
            }
            is NetworkResponse.Failed -> ApiResult.Failure(response.toHUTError())
        }
    }

}
