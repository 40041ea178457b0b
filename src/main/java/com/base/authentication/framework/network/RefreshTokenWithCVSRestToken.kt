/*
 * Retrofit endpoint that sends a token in the cvs-token header, with site code and language as
 * query parameters, and returns an unexecuted Call for an AccessTokenV2Success body.
 */
package com.base.authentication.framework.network

import com.base.data.datasources.boModels.AccessTokenV2Success
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface RefreshTokenWithCVSRestToken {
    @GET("/session/v2/accesstoken")
    fun getTokens(
        @Header(HEADER_CVSACCESSTOKEN) cvsToken: String,
        @Query("site_code") site_code: String,
        @Query("language") language: String,
    ): Call<AccessTokenV2Success>
}
