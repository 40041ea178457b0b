/*
 * Declares one suspending Retrofit POST that asks for a CEA token for the user and vehicle in
 * UserVehicleBody, sending the client id as the client_id query parameter; the answer is a
 * NetworkResponse of CEAToken.
 */
package com.obreno.mmx.hutokenmanager.api.service

import com.obreno.mmx.hutokenmanager.api.model.UserVehicleBody
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.pims.authentUI.network.network.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The CEA (YES) token endpoint of the infotainment head unit.
 */
interface YesTokenService {

    @POST("connectedcar/v2/cea/infotainment/token")
    suspend fun getYesToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Body body: UserVehicleBody,
        @Query("client_id") xAppId: String
    ): NetworkResponse<CEAToken, Any>
}
