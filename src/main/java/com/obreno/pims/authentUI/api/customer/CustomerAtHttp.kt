/*
 * Exchanges the caller's access token for a brand-specific token. The access token becomes a
 * Bearer header, the brand becomes the introspect-realm header, and the client id is sent as a
 * query parameter. The request runs on the IO dispatcher, and its NetworkResponse is mapped to an
 * ApiResult.
 */
package com.obreno.pims.authentUI.api.customer

import com.obreno.pims.authentUI.api.customer.response.CustomerAtResponse
import com.obreno.pims.authentUI.api.customer.service.CustomerService
import com.obreno.pims.authentUI.api.oauth.BEARER
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.network.network.NetworkResponse
import com.obreno.pims.authentUI.network.result.ApiResult
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.toAuthentUIError
import com.obreno.pims.authentUI.utils.extensions.toIntrospect
import com.obreno.pims.authentUI.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

internal class CustomerAtHttp(
    private val clientId: String,
    restAdapter: Retrofit
) {
    private val service = restAdapter.create(CustomerService::class.java)

    suspend fun getCustomerAtToken(authorizationToken: String, brand: AuthentBrand): ApiResult<CustomerAtResponse> {
        verbose("getCustomerAtToken", "brand: $brand")
        val result = withContext(Dispatchers.IO) {
            // BEARER already ends in a space, so token abc yields "Bearer abc"; authorizationToken
            // must therefore come without its own prefix.
            service.getToken("$BEARER$authorizationToken", brand.toIntrospect(), clientId)
        }
        debug("getCustomerAtToken::result", result.toString())

        // The when has no else branch, so a new NetworkResponse subtype needs a case here.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toAuthentUIError())
        }
    }
}
