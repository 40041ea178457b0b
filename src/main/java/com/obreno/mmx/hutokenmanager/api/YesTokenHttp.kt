/*
 * Requests a CEAToken from a YesTokenService built once from the given Retrofit instance, and
 * converts the network response into an ApiResult. getCEAToken sends the CVS token as a Bearer
 * header, together with the introspect value, the client id as the app id, and a UserVehicleBody
 * carrying the vehicle data and version, then logs the raw response.
 */
package com.obreno.mmx.hutokenmanager.api

import com.obreno.mmx.hutokenmanager.api.model.UserVehicleBody
import com.obreno.mmx.hutokenmanager.api.service.YesTokenService
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.pims.authentUI.network.network.NetworkResponse
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class YesTokenHttp(
	private val authProvider: IAuthProvider,
	private val clientId: String,
	private val introspect: String,
	restAdapter: Retrofit
) {

	private val service: YesTokenService = restAdapter.create(YesTokenService::class.java)

	suspend fun getCEAToken(cvsToken: String?, vehicleData: String?, version:Int): ApiResult<CEAToken> {
		verbose("getCEAToken", "vehicleData: $vehicleData")

		// The request runs on the IO dispatcher, and the function resumes in the caller's context
		// once it completes.
		val response: NetworkResponse<CEAToken, *> = withContext(Dispatchers.IO) {
			service.getYesToken(
				authorization = "Bearer $cvsToken",
				introspect = introspect,
				body = UserVehicleBody(vehicle = vehicleData, version),
				xAppId = clientId
			)
		}
		debug("getCEAToken::result", response.toString())
		// Success passes the body through unchanged, and Failed is mapped with toHUTError, so
		// callers only handle ApiResult.
		return when (response) {
			is NetworkResponse.Success -> ApiResult.Success(response.body)
			is NetworkResponse.Failed -> ApiResult.Failure(response.toHUTError())
		}
	}

}
