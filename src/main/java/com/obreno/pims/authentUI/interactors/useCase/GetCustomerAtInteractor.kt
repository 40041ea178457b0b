/*
 * Resolves the brand's customer token, serving it from the cache when one is present and fetching
 * it otherwise. On a cache miss, execute first runs the refresh interactor. It then passes the
 * refreshed access token to launchFetchFromRemote, which calls the HTTP API inside the injected
 * coroutine scope and switches to the main dispatcher before storing brandIdToken and invoking the
 * completion. A refresh or API failure passes its error straight to the completion. The cache is
 * the state shared across calls: one successful fetch lets later calls answer at once.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.api.customer.CustomerAtHttp
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.network.result.ApiResult
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GetCustomerAtInteractor(
    private val coroutineScope: CoroutineScope,
    private val api: CustomerAtHttp,
    private val cache: CacheManager,
    private val brand: AuthentBrand,
    private val refreshInteractor: RefreshCVSInteractor,
) {
    /**
     * The refresh flag only reaches the refresh interactor on a cache miss, so a cached value is
     * returned even when refresh is true.
     */
    fun execute(
        refresh: Boolean,
        result: InteractorCompletion<String>
    ) {
        verbose("execute", "brand: $brand, refresh: $refresh")
        val cachedCustomerAt = cache.customerAt
        // Both null and an empty string count as a miss and trigger the refresh-then-fetch path.
        if (cachedCustomerAt.isNullOrEmpty()) {

            refreshInteractor.execute(refresh) {refreshResult ->
                debug("execute::result", refreshResult.toString())
                when (refreshResult) {
                    is InteractorResult.Success -> launchFetchFromRemote(refreshResult.response.accessToken, brand, result)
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
            result(
                InteractorResult.Success(cachedCustomerAt)
            )
        }
    }


    /**
     * The brand parameter shadows the field of the same name, and execute passes that field in.
     */
    private fun launchFetchFromRemote(authorizationToken: String, brand: AuthentBrand, result: InteractorCompletion<String>) {
        // The token itself is never written to the log
        verbose("execute", "authorizationToken: ${if (authorizationToken == null) null else "***"}")
        coroutineScope.launch {
            val customerAtApiResult = api.getCustomerAtToken(authorizationToken, brand)
            debug("execute::result", customerAtApiResult.toString())

            // On this path the completion runs on the main thread, while the cached path calls it
            // on the caller's thread.
            withContext(Dispatchers.Main) {
                when (customerAtApiResult) {
                    is ApiResult.Success -> {
                        // The cache is written before the completion fires, so a callback that
                        // calls execute again gets a cache hit.
                        cache.customerAt = customerAtApiResult.response.brandIdToken
                        result(InteractorResult.Success(customerAtApiResult.response.brandIdToken))
                    }
                    is ApiResult.Failure -> result(InteractorResult.Failed(customerAtApiResult.error))
                }
            }
        }
    }
}
