/*
 * Gives the caller an access token and an ID token through a callback. It reads them from the
 * cached auth state when it can, and otherwise exchanges a refresh token with the OAuth API.
 * execute picks one of three paths: the cached tokens, a network refresh, or a one-time migration
 * of a cached legacy token. A successful fetch or migration goes through createAuthStateWithToken,
 * which stores the built auth state before success is reported. Network calls run in a coroutine
 * on the main dispatcher, so their callback fires later, while the cached and early-failure paths
 * call back synchronously.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.api.oauth.OAuthHttp
import com.obreno.pims.authentUI.api.oauth.response.RefreshResponse
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.manager.model.RefreshResult
import com.obreno.pims.authentUI.manager.model.TokenCVS
import com.obreno.pims.authentUI.network.result.ApiResult
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.toAuthState
import com.obreno.pims.authentUI.utils.extensions.toAuthStateJson
import com.obreno.pims.authentUI.utils.extensions.toTokenCVS
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshCVSInteractor(
    private val coroutineScope: CoroutineScope,
    private val cache: CacheManager,
    private val configuration: PimsConfiguration,
    private val api: OAuthHttp,
) {

    /**
     * Passing refresh as true forces a network call even when tokens are cached. A cached state
     * that lacks either token is also refreshed, using its own refresh token.
     */
    fun execute(refresh: Boolean, result: (InteractorResult<RefreshResult>) -> Unit) {
        verbose("execute", "refresh: $refresh")
        val authState = cache.authState
        if (authState === null) {
            onAuthStateNotFound(refresh, result)
        } else {
            if (refresh || authState.accessToken === null || authState.idToken === null) {
                fetchTokenCVS(refreshToken = authState.refreshToken, result)
            } else {
                // Both tokens were found non-null by the check above, which is what the assertions
                // rely on.
                val refreshResult = RefreshResult(
                    accessToken = authState.accessToken!!,
                    idToken = authState.idToken!!,
                )
                result(InteractorResult.Success(refreshResult))
            }
        }
    }

    /**
     * The legacy token is only considered while the migration flag equals false. Any other flag
     * value means the user must authenticate again.
     */
    private fun onAuthStateNotFound(refresh: Boolean, result: (InteractorResult<RefreshResult>) -> Unit) {
        debug("onAuthStateNotFound", "refresh: $refresh")
        if (cache.basicAuthCVSMigration == false) {
            val token = cache.token
            if (token === null) {
                val error: AuthentUIError = AuthentUIError.NeedBasicAuthentication
                warning("execute", error)
                result(InteractorResult.Failed(error))
            } else {
                // This path stores the fetched token and auth state through fetchTokenCVS but
                // leaves the migration flag unchanged.
                if (refresh) {
                    fetchTokenCVS(refreshToken = token.refreshToken, result)
                } else {
                    val refreshResult = RefreshResult(accessToken = token.accessToken, idToken = token.idToken)
                    // The flag is set only after the auth state is stored, so a failed conversion
                    // leaves the migration to be tried again on the next call.
                    if (!createAuthStateWithToken(token, result)) return
                    cache.basicAuthCVSMigration = true
                    result(InteractorResult.Success(refreshResult))
                }
            }
        } else {
            val error: AuthentUIError = AuthentUIError.NeedBasicAuthentication
            warning("execute", error)
            result(InteractorResult.Failed(error))
        }
    }

    /**
     * A null refresh token fails at once with NeedBasicAuthentication and makes no network
     * request.
     */
    private fun fetchTokenCVS(refreshToken: String?, result: (InteractorResult<RefreshResult>) -> Unit) {
        debug("fetchTokenCVS", "refreshToken: ${if (refreshToken === null) "null" else "<redacted>"}")
        if (refreshToken === null) {
            result(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
        } else {
            coroutineScope.launch(Dispatchers.Main) {
                val response = api.getTokenWithRefreshToken("refresh_token", refreshToken)
                debug("execute::result", "$response")
                when (response) {
                    is ApiResult.Success -> {
                        val token = response.response
                        val tokenCVS =

                            token.toTokenCVS()
                        // The auth state is stored before the token is cached. If conversion
                        // fails, the cached token stays as it was and only the failure is
                        // reported.
                        if (!createAuthStateWithToken(tokenCVS, result)) return@launch
                        cache.token = tokenCVS
                        val refreshResult = RefreshResult(
                            accessToken = token.accessToken,
                            idToken = token.idToken,

                            )
                        result(InteractorResult.Success(refreshResult))
                    }
                    is ApiResult.Failure -> {
                        // The status check looks only at the first digit. For example, 401 becomes
                        // "401", its first character "4" gives 4, so the auth state is removed and
                        // NeedBasicAuthentication is reported. A 503 gives 5, so the server error
                        // is passed on unchanged. Errors that are not server errors are forwarded
                        // as they are.
                        when (val error = response.error) {
                            is AuthentUIError.ServerError -> {
                                // A 4xx status means the refresh token was rejected
                                if (error.status.toString().take(1).toInt() == 4) {
                                    cache.removeAuthState()
                                    result(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
                                } else {
                                    result(InteractorResult.Failed(error))
                                }
                            }
                            else -> result(InteractorResult.Failed(error))
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports through result only when conversion fails; on success it stores the state and leaves
     * success reporting to the caller.
     *
     * @return true when the auth state was stored, false when the failure was reported
     */
    private fun createAuthStateWithToken(token: TokenCVS, result: (InteractorResult<RefreshResult>) -> Unit): Boolean {
        debug("createAuthStateWithToken::token", "$token")
        // The JSON combines the token with the configured client ID, token endpoint, authorization
        // endpoint and redirect URI. toAuthState returning null is treated as an unusable
        // response.
        val authJsonObject = token.toAuthStateJson(
            configuration.clientId,
            configuration.tokenEndpointUri,
            configuration.authorizationEndpointUri,
            configuration.loginRedirectURI,
        )
        val authState = authJsonObject.toAuthState()
        if (authState === null) {
            val error: AuthentUIError = AuthentUIError.InvalidReturn
            warning("execute", error)
            result(InteractorResult.Failed(error))
            return false
        }
        cache.authState = authState
        return true
    }
}
