/*
 * Resolves the customer ID, returning the cached value when there is one and otherwise reading it
 * from the ID token after a refresh. On a cache miss, execute runs the refresh interactor. If that
 * succeeds, it takes the JWT then held in the cache and checks it with validate against the client
 * ID and an issuer built from url. If the check passes, getCustomerID() is cached and then
 * reported. A missing token, or any exception while reading it, becomes IdTokenBadFormat. A
 * refresh failure forwards its own error unchanged.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.JWTToken
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning
import com.obreno.pims.authentUI.utils.extensions.hide

open class GetCustomerIdInteractor(
    private val url: String,
    private val clientId: String,
    private val cache: CacheManager,
    private val refreshInteractor: RefreshCVSInteractor
) {
    fun execute(
        refresh: Boolean,
        result: InteractorCompletion<String>
    ){
        verbose("execute", "refresh: $refresh, clientId: ${clientId.hide(3, clientId.length - 3)} url: $url")
        val cachedCustomerId = cache.customerId
        // A cache hit returns without validating any token, and the refresh flag is then ignored.
        if (cachedCustomerId.isNullOrEmpty()) {
            refreshInteractor.execute(refresh) {refreshResult ->
                debug("execute::result", refreshResult.toString())
                when (refreshResult) {
                    is InteractorResult.Success -> {
                        try {
                            // The token is read from the cache only after the refresh succeeds,
                            // because the refresh is what leaves a current token there.
                            cache.jwtToken?.let {
                                val idTokenValidationError = validate(it, clientId, url)
                                if (idTokenValidationError != null) {
                                    result(InteractorResult.Failed(idTokenValidationError))
                                } else {
                                    // The ID is stored before it is reported, so the next execute
                                    // answers from the cache without a refresh.
                                    cache.customerId = it.getCustomerID()
                                    result(InteractorResult.Success(it.getCustomerID()))
                                }
                            } ?: run { result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat)) }
                        } catch (e: Exception) {
                            result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat))
                        }
                    }
                    is InteractorResult.Failed -> {
                        result(
                            InteractorResult.Failed(
                                refreshResult.error
                            )
                        )
                    }
                }
            }
        } else  {
            result(InteractorResult.Success(cachedCustomerId))
        }
    }
    private fun validate(
        jwtToken: JWTToken?,
        clientId: String,
        baseUrl: String
    ): AuthentUIError? {
        debug("validate", "clientId: ${clientId.hide(3, clientId.length - 3)}, baseUrl: $baseUrl, jwtToken: $jwtToken")
        return if (jwtToken == null || jwtToken.isValid(clientId, "$baseUrl:443/am/oauth2")) {
            null
        } else {
            AuthentUIError.IdTokenInvalid.also { warning("execute", it.toString()) }
        }
    }
}
