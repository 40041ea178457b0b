/*
 * Exchanges an AppAuth authorization response for tokens and turns the response and exception pair
 * into an InteractorResult. An exception becomes ServerError with its code and description. A
 * missing response becomes InvalidReturn. Otherwise the response is wrapped in
 * TokenRequestResponse.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.TokenRequestResponse
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientAuthentication

class PerformTokenRequestInteractor(
    private val authService: AuthorizationService,
    private val clientAuth: ClientAuthentication
) {

    fun execute(authResponse: AuthorizationResponse, result: (InteractorResult<TokenRequestResponse>) -> Unit) {
        verbose("execute", "authResponse: $authResponse")
        authService.performTokenRequest(authResponse.createTokenExchangeRequest(), clientAuth) { response, e ->
            e?.run {
                this@PerformTokenRequestInteractor.warning("execute", this.localizedMessage)
                handleError(
                    this@PerformTokenRequestInteractor,
                    result,
                    if (this.errorDescription != null) {
                        AuthentUIError.ServerError(this.code, this.errorDescription!!)
                    } else {
                        // A null errorDescription is replaced by an empty string, so ServerError
                        // always receives a non-null message.
                        AuthentUIError.ServerError(this.code, "")
                    }
                )
            } ?: run {
                if (response != null) {
                    // e is null here, because handleError returns Unit and the elvis branch only
                    // runs when there is no exception.
                    result(InteractorResult.Success(TokenRequestResponse(response, e)))
                } else {
                    handleError(this, result, AuthentUIError.InvalidReturn)
                }
            }
        }
    }

    private fun handleError(
        interactor: PerformTokenRequestInteractor,
        function: (InteractorResult<TokenRequestResponse>) -> Unit,
        e: AuthentUIError
    ) {
        interactor.warning("handleError", "error: $e")
        function(InteractorResult.Failed(e))
    }
}
