/*
 * Starts a browser login. It loads the service configuration, builds an authorization request from
 * it, and hands that request to AppAuth together with the result and cancel pending intents.
 */
package com.obreno.pims.authentUI.interactors.useCase

import android.app.PendingIntent

import com.obreno.pims.authentUI.callback.AuthentUICallback
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose

import net.openid.appauth.AuthorizationService

class LoginInteractor(
    private val getServiceInteractor: SetUpConfigInteractor,
    private val getAuthRequest: GetAuthRequestInteractor,
    private val resultPendingIntent: PendingIntent,
    private val cancelPendingIntent: PendingIntent,
    private val configuration: PimsConfiguration,
    private val authService: AuthorizationService
) {

    /**
     * The callback is used only when loading the configuration fails. The outcome of the
     * authorization itself arrives through resultPendingIntent or cancelPendingIntent, not through
     * this callback.
     */
    fun execute(forceLogin: Boolean, callback: AuthentUICallback) {
        verbose("execute", "forceLogin: $forceLogin")
        getServiceInteractor.execute(configuration) { result ->
            debug("execute::getServiceConfig", result.toString())
            if (result is InteractorResult.Success) {
                // forceLogin is passed to the request builder along with the configuration and the
                // loaded service configuration.
                val authRequestResponse = getAuthRequest.execute(configuration, result.response, forceLogin)
                authService.performAuthorizationRequest(authRequestResponse, resultPendingIntent, cancelPendingIntent)
            } else if (result is InteractorResult.Failed) {
                callback.onFailure(result.error)
            }
        }
    }
}
