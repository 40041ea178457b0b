/*
 * Declares the Retrofit calls to the identity server: a form-encoded POST that trades a refresh
 * token for new tokens, and a GET that ends the session for an ID token.
 */
package com.obreno.pims.authentUI.api.oauth.service

import com.obreno.pims.authentUI.api.oauth.response.RefreshResponse
import com.obreno.pims.authentUI.network.network.NetworkResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface OAuthService {

    /**
     * The two fields go in the form body, and the Authorization value is passed through exactly as
     * the caller builds it.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded", "accept:application/json")
    @FormUrlEncoded
    @POST("/am/oauth2/access_token")
    suspend fun getTokenWithRefreshToken(
        @Header("Authorization") authorization: String?,
        @Field("grant_type") grantType: String?,
        @Field("refresh_token") refreshToken: String?
    ): NetworkResponse<RefreshResponse, Any>

    /**
     * With no leading slash, this path is resolved against the base URL's own path, while the POST
     * path starts from the host root.
     */
    @Headers("Accept:application/json")
    @GET("am/oauth2/connect/endSession")
    suspend fun logout(
        @Query("id_token_hint") idToken: String,
    ): NetworkResponse<Unit, Any>
}
