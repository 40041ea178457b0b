/*
 * Declares the Retrofit calls for RCZ tokens. Both POST to the same path with the same
 * Authorization and x-introspect-realm headers and client_id query. They differ only in body:
 * RCZRequestBody for a first token, RCZRefreshBody for a refresh.
 */
package com.obreno.mmx.hutokenmanager.api.service

import com.obreno.mmx.hutokenmanager.api.model.RCZRefreshBody
import com.obreno.mmx.hutokenmanager.api.model.RCZRequestBody
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.pims.authentUI.network.network.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The RCZ token endpoint: one OAuth token path for both grants, the body's grant_type telling the
 * OTP request from the refresh.
 */
interface RCZTokenService {

    @POST(RCZ_TOKEN_PATH)
    suspend fun getRCZToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String,
        @Body body: RCZRequestBody
    ): NetworkResponse<RCZToken, Any>

    @POST(RCZ_TOKEN_PATH)
    suspend fun refreshRCZToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String,
        @Body body: RCZRefreshBody
    ): NetworkResponse<RCZToken, Any>

    companion object {
        // Relative path, resolved by Retrofit against the base URL of the client that builds this
        // service.
        const val RCZ_TOKEN_PATH = "connectedcar/v2/rcz/token"
    }
}
