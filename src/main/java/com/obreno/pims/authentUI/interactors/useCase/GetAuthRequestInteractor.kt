/*
 * Builds an AppAuth authorization-code request from the configured client ID, redirect URI and
 * scope. It can force a fresh sign-in and always adds the device locale.
 */
package com.obreno.pims.authentUI.interactors.useCase

import android.net.Uri

import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.utils.extensions.verbose

import java.util.Locale

import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration

class GetAuthRequestInteractor {
    fun execute(
        configuration: PimsConfiguration,
        serviceConfig: AuthorizationServiceConfiguration,
        forceLogin: Boolean
    ): AuthorizationRequest {
        verbose("execute", "configuration: $configuration, forceLogin: $forceLogin")
        val clientID = configuration.clientId
        val uri = Uri.parse(configuration.loginRedirectURI)
        // A BCP 47 tag such as en-US, sent as the extra locale parameter.
        val locale = Locale.getDefault().toLanguageTag()

        val builder: AuthorizationRequest.Builder =
            AuthorizationRequest.Builder(
                serviceConfig,
                clientID,
                "code",
                uri
            )
        builder.setScope(configuration.scope)
        // prompt=login asks the server to reauthenticate even when a session exists; without
        // forceLogin the prompt stays unset.
        if (forceLogin)
            builder.setPrompt("login")
        builder.setAdditionalParameters(mapOf("locale" to (locale)))
        val authRequest = builder.build()
        return authRequest
    }
}
