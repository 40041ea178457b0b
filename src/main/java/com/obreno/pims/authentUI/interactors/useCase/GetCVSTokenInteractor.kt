/*
 * Gets an access token by running the refresh interactor and reducing its result to the token
 * string. Failures pass through with their original error.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose

internal open class GetCVSTokenInteractor(
    private val refreshInteractor: RefreshCVSInteractor
) {

    /**
     * refresh is forwarded unchanged, and the callback runs once for each result the refresh
     * interactor delivers.
     */
    fun execute(refresh: Boolean, callback: (InteractorResult<String>) -> Unit) {
        verbose("execute", "refresh: $refresh")
        refreshInteractor.execute(refresh = refresh) { result ->
            debug("execute::result",result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    val response = result.response.accessToken
                    callback(InteractorResult.Success(response))
                }
                is InteractorResult.Failed -> callback(InteractorResult.Failed(result.error))
            }
        }
    }
}
