/*
 * Resolves the user's email in the same way: from the cache if present, otherwise from the ID
 * token after a refresh. On a cache miss, it refreshes and validates the cached JWT against the
 * client ID and the issuer derived from url, then reads getEmail(). A non-null email is cached and
 * reported. A null email becomes InvalidReturn. A missing token or any exception becomes
 * IdTokenBadFormat, and a refresh failure forwards its error.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.JWTToken
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

open class GetEmailInteractor(
    private val url: String,
    private val clientId: String,
    private val cache: CacheManager,
    private val refreshInteractor: RefreshCVSInteractor
) {
    fun execute(
        result: InteractorCompletion<String>
    ) {
        verbose("execute", "clientId: $clientId url: $url")
        val email = cache.email
        if (email.isNullOrEmpty()) {
            // execute takes no refresh flag, so the refresh always runs with false.
            refreshInteractor.execute(false) {
                debug("execute::result", it.toString())
                when (it) {
                    is InteractorResult.Success -> {
                        try {
                            // This inner it is the cached token and shadows the refresh result it
                            // of the enclosing lambda.
                            cache.jwtToken?.let {
                                val idTokenValidationError = validate(it, clientId, url)
                                if (idTokenValidationError != null) {
                                    result(InteractorResult.Failed(idTokenValidationError))
                                } else {
                                    // When the token carries no email, nothing is cached, so every
                                    // later call repeats the refresh and the check.
                                    it.getEmail()?.let {
                                        cache.email = it
                                        result(InteractorResult.Success(it))
                                    } ?: run {
                                        result(InteractorResult.Failed(AuthentUIError.InvalidReturn))
                                    }
                                }
                            } ?: run { result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat)) }
                        } catch (e: Exception) {
                            result(InteractorResult.Failed(AuthentUIError.IdTokenBadFormat))
                        }
                    }
                    is InteractorResult.Failed -> result(InteractorResult.Failed(it.error))
                }
            }
        } else {
            result(InteractorResult.Success(email))
        }
    }

    /**
     * Uses the same rule as the customer ID check: null means the token passed, or was null, and
     * IdTokenInvalid means it failed.
     */
    private fun validate(
        jwtToken: JWTToken?,
        clientId: String,
        baseUrl: String
    ): AuthentUIError? {
        debug("validate", "clientId: $clientId, baseUrl: $baseUrl, jwtToken: $jwtToken")
        return if (jwtToken == null || jwtToken.isValid(clientId, "$baseUrl:443/am/oauth2")) {
            null
        } else {
            AuthentUIError.IdTokenInvalid.also { warning("execute", it.toString()) }
        }
    }
}
