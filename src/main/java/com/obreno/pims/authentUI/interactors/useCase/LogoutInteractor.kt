/*
 * Logs out by sending the cached id token to the logout API in a coroutine on the main dispatcher,
 * and clears the stored auth state on success. If the API reports an error that needs a refresh
 * and retrying is allowed, it forces a token refresh and then runs the logout again with retrying
 * switched off. This means there is at most one retry.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.api.oauth.OAuthHttp
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.common.errors.isRefreshNeeded
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.network.result.ApiResult
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutInteractor(
    private val coroutineScope: CoroutineScope,
    private val api: OAuthHttp,
    private val cache: CacheManager,
    private val refreshCVSInteractor: RefreshCVSInteractor
) {
    fun execute(withRetry: Boolean, result: (InteractorResult<String>) -> Unit) {
        verbose("execute", "withRetry: $withRetry")
        // With no cached id token, the failure is reported synchronously, before any coroutine is
        // launched.
        if (cache.idToken == null) {
            result(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
            return
        }
        coroutineScope.launch(Dispatchers.Main) {
            val apiResult = api.logout(cache.idToken!!)
            debug("execute::result", "$apiResult")
            if (apiResult is ApiResult.Success) {
                // The auth state is cleared before the success callback, so the caller already
                // sees the logged-out cache.
                cache.removeAuthState()
                result(InteractorResult.Success("logout"))
            } else if (apiResult is ApiResult.Failure) {
                if (withRetry && apiResult.error.isRefreshNeeded()) {
                    refreshTokens(result)
                } else {
                    result(InteractorResult.Failed(apiResult.error))
                }
            }
        }
    }

    private fun refreshTokens(result: (InteractorResult<String>) -> Unit) {
        refreshCVSInteractor.execute(true) { refreshResult ->
            when (refreshResult) {
                is InteractorResult.Failed -> {
                    result(InteractorResult.Failed(refreshResult.error))
                }
                is InteractorResult.Success -> {
                    // Passing false prevents a second refresh, so a retry that fails again ends in
                    // Failed.
                    execute(false, result)
                }
            }
        }
    }
}
