/*
 * Builds the token interactors from one shared set of dependencies: the coroutine scope, the
 * cache, the two HTTP APIs and the auth provider. Each call returns a new instance, so interactors
 * obtained from separate calls do not share state through the factory.
 */
package com.obreno.mmx.hutokenmanager.interactors

import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.rcz.GetOrRefreshRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.rcz.GetRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.rcz.RefreshRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.yestoken.YesTokenInteractor
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import kotlinx.coroutines.CoroutineScope

internal class InteractorFactory(
    private val scope: CoroutineScope,
    private val cache: CacheManager,
    private val rczTokenApi: RCZTokenHttp,
    private val yesTokenApi: YesTokenHttp,
    private val authProvider: IAuthProvider
) {

    fun rczToken(): GetRCZInteractor =
        GetRCZInteractor(scope, cache, rczTokenApi, authProvider)

    /**
     * The refresh interactor gets no cache; only the getter and the combined interactor are given
     * one.
     */
    fun refreshRCZ(): RefreshRCZInteractor =
        RefreshRCZInteractor(scope, rczTokenApi, authProvider)

    /**
     * Builds a new getter and a new refresher for each combined interactor, all using this
     * factory's cache.
     */
    fun getOrRefreshRCZ() = GetOrRefreshRCZInteractor(
        cache = cache,
        getRcZToken = rczToken(),
        refreshRCZToken = refreshRCZ()
    )

    fun yesToken(): YesTokenInteractor {
        return YesTokenInteractor(
            scope,
            cache,
            yesTokenApi,
            authProvider
        )
    }
}
