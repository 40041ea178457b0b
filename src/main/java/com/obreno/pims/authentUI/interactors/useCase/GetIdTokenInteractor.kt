/*
 * Fetches an id token by first running the refresh interactor and then checking the cached JWT
 * before reporting through the result callback. A refresh failure is passed on unchanged. A
 * missing cached token, or any exception during the check, becomes IdTokenBadFormat.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.JWTToken
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.hide
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

class GetIdTokenInteractor(
    private val url: String,
    private val cache: CacheManager,
    private val clientId: String,
    private val refreshInteractor: RefreshCVSInteractor
) {
    /**
     * If the refresh outcome is neither Success nor Failed, result is never called.
     */
    fun execute(refresh: Boolean, result: (InteractorResult<String>) -> Unit) {
        verbose("execute", "url: $url, clientId: ${clientId.hide(3, clientId.length - 3)}")
        refreshInteractor.execute(refresh) { refreshResult ->
            debug("execute::result", "$refreshResult")
            if (refreshResult is InteractorResult.Success) {
                try {
                    cache.jwtToken?.let { jwtToken ->
                        validate(jwtToken, clientId, url)?.let {
                            result(InteractorResult.Failed(it))
                        } ?: run {
                            // The token that was checked is the cached JWT, but the value returned
                            // is the id token from the refresh response.
                            result(InteractorResult.Success(refreshResult.response.idToken))
                        }
                    } ?: run {
                        result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat))
                    }
                } catch (e: Exception) {
                    result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat))
                }
            } else if (refreshResult is InteractorResult.Failed) {
                result(InteractorResult.Failed(refreshResult.error))
            }
        }
    }

    private fun validate(jwtToken: JWTToken, clientId: String, baseUrl: String): AuthentUIError? {
        verbose("validate", "clientId: ${clientId.hide(3, clientId.length - 3)}, baseUrl: $baseUrl, jwtToken: ${jwtToken.getCustomerID()}")
        // Expiry is tested first, so an expired token reports IdTokenExpired even if it would also
        // fail isValid. Null means the token passed both checks.
        return when {
            jwtToken.isExpired() -> {
                AuthentUIError.IdTokenExpired.also { warning("execute", it.toString()) }
            }
            // The expected issuer string is the base url plus a fixed port and path, so a base url
            // B gives B:443/am/oauth2.
            !jwtToken.isValid(clientId, "$baseUrl:443/am/oauth2") -> {
                AuthentUIError.IdTokenBadFormat.also { warning("execute", it.toString()) }
            }
            else -> {
                null
            }
        }
    }
}
