package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.network.provider.CVSProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Every call builds a fresh interactor on the shared API, scope and token provider.
 */
internal class InteractorsFactory(
    private val api: HttpManager,
    private val scope: CoroutineScope,
    private val tokenProvider: CVSProvider
) {
    fun checkCarKey() = CheckCarKeyInteractor(api, scope, tokenProvider)

    fun getCarKey() = GetCarKeyInteractor(api, scope, tokenProvider)
}
