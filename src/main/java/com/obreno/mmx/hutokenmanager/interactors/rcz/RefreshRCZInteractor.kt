/*
 * Refreshes an RCZ token in two steps: it first asks the auth provider for a CVS token through a
 * callback, then uses that token together with the caller's refresh token in an HTTP request. The
 * request runs in a coroutine on the injected scope. Success and failure from either step reach
 * the caller through the same result callback, mapped to InteractorResult.
 */
package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RefreshRCZInteractor(
    private val scope: CoroutineScope,
    private val api: RCZTokenHttp,
    private val provider: IAuthProvider
) {

    fun execute(refreshToken: String, result: (InteractorResult<RCZToken>) -> Unit) {
        verbose("execute")
        // The request needs a CVS token, so a provider failure ends the flow here with that error
        // and no request is made.
        provider.getCVSToken { cvsResult ->
            debug("execute::getCVSToken", "$cvsResult")
            when(cvsResult) {
                is TokenResult.Success -> fetchApi(cvsResult.token, refreshToken, result)
                is TokenResult.Failed -> result(InteractorResult.Failed(cvsResult.error))
            }
        }
    }

    private fun fetchApi(cvsToken: String, refreshToken: String, result: (InteractorResult<RCZToken>) -> Unit) {
        // Launched on Dispatchers.Main, so the result callback runs on the main thread; if the
        // scope is already cancelled, the block does not run and the callback is never called.
        scope.launch(Dispatchers.Main) {
            val apiResult = api.refreshRCZToken(cvsToken, refreshToken)
            debug("fetchApi::result", "$apiResult")
            when(apiResult) {
                is ApiResult.Success -> result(InteractorResult.Success(apiResult.response))
                is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
            }
        }
    }

}
